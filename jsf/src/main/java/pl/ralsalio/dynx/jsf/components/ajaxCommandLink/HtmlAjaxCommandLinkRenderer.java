/*
 * Renders the custom ajax command link. It adds the wait-label, ajax-events and link scripts to
 * the resources the inherited renderer declares. After the link is written, it emits an inline
 * script that constructs a client-side HtmlCommandLink for the link's client id, passing the
 * enabled and disabled style classes as options.
 */
package pl.ralsalio.dynx.jsf.components.ajaxCommandLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.html.CommandLinkRenderer;
import org.ajax4jsf.resource.InternetResource;

import pl.ralsalio.dynx.lang.StringUtils;

public class HtmlAjaxCommandLinkRenderer extends CommandLinkRenderer {
	/**
	 * Resources are resolved when the renderer is constructed, and this order keeps prototype,
	 * jQuery and ui.core ahead of the three scripts listed after them (AjaxEvents.js holds the
	 * ajaxEventsDisableElement that the link's onclick calls for componentsToDisable).
	 */
	private InternetResource[] scripts = new InternetResource[] {
			getResource("org/ajax4jsf/javascript/scripts/prototype.js"),
			getResource("/org/richfaces/renderkit/html/scripts/jquery/jquery.js"),
			getResource("/org/richfaces/renderkit/html/scripts/ui.core.js"),
			getResource("/pl/ralsalio/dynx/jsf/components/scripts/WaitLabel.js"),
			getResource("/pl/ralsalio/dynx/jsf/components/scripts/AjaxEvents.js"),
			getResource("/pl/ralsalio/dynx/jsf/components/scripts/HtmlCommandLink.js")
	};
	
	/**
	 * This renderer's own scripts come first, followed by the inherited ones when there are any.
	 */
	protected InternetResource[] getScripts() {
		InternetResource[] superScripts = super.getScripts();
		
		List<InternetResource> allScripts = new ArrayList<InternetResource>();
		allScripts.addAll(Arrays.asList(scripts));
		
		if(superScripts != null)
			allScripts.addAll(Arrays.asList(superScripts));

		return allScripts.toArray(new InternetResource[0]);
	}

	@Override
	public void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component) throws IOException {
		// The inherited link markup is written before the script element is added after it.
		super.doEncodeEnd(writer, context, component);

		String clientId = component.getClientId(context);
		// The cast requires the component to be this package's HtmlAjaxCommandLink, the class
		// getComponentClass reports.
		HtmlAjaxCommandLink commandLink = (HtmlAjaxCommandLink) component;
		String enabledStyleClass = commandLink.getEnabledStyleClass();
		String disabledStyleClass = commandLink.getDisabledStyleClass();
		
		List<String> options = new ArrayList<String>();
		
		if(enabledStyleClass != null && !enabledStyleClass.isEmpty())
			options.add("enabledStyleClass: '"+enabledStyleClass+"'");
		
		if(disabledStyleClass != null && !disabledStyleClass.isEmpty())
			options.add("disabledStyleClass: '"+disabledStyleClass+"'");
		
		String optionsStr = "";
		
		// For example, enabled "on" with no disabled class yields new
		// HtmlCommandLink('f:link',{enabledStyleClass: 'on'}); with neither class set, the options
		// object is {}.
		if(options.size() > 0)
			optionsStr = StringUtils.implode(",", options);
		
        writer.startElement("script", null);
        writer.writeAttribute("type", "text/javascript", null);
        writer.writeText("new HtmlCommandLink('"+clientId+"',{"+optionsStr+"});", null);
        writer.endElement("script");
	}

	protected Class<? extends UIComponent> getComponentClass() {
		return HtmlAjaxCommandLink.class;
	}

}
