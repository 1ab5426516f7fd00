/*
 * Draws an on/off switch as a one-row table: an off-label cell, a middle cell holding an ordinary
 * command link, and an on-label cell. The table class carries the current state. The link markup
 * comes from a plain CommandLinkRenderer. doEncodeBegin opens the table and the middle cell, and
 * doEncodeChildren and doEncodeEnd delegate to that renderer. doEncodeEnd then closes the middle
 * cell and the table, so the three calls must run in this order to give well-formed markup.
 */
package pl.ralsalio.dynx.jsf.components.ajaxSwitchCommandLink;

import java.io.IOException;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

import org.ajax4jsf.renderkit.html.CommandLinkRenderer;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.jsf.components.ajaxCommandLink.HtmlAjaxCommandLinkRenderer;

public class HtmlAjaxSwitchCommandLinkRenderer extends HtmlAjaxCommandLinkRenderer {

	private static final String I18N_BUNDLE_NAME =
		HtmlAjaxSwitchCommandLinkRenderer.class.getName();
	
	private ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
	/**
	 * This separate delegate writes only the link inside the middle cell.
	 */
	private Renderer orgRenderer = new CommandLinkRenderer();
	
	public void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component)
		throws IOException
	{
		if (!component.isRendered()) return;
		
		HtmlAjaxSwitchCommandLink switchCommandLink = (HtmlAjaxSwitchCommandLink)component;

		ValueExpression valueExp = switchCommandLink.getValueExpression("value");
		Object value = switchCommandLink.getValue();
		
		boolean switchOn;
		try {
			// A null value throws on toString and lands in the catch, so the switch shows off. Any
			// string other than "true", ignoring case, also gives false.
			switchOn = Boolean.parseBoolean(value.toString());
		} catch (Exception e) {
			switchOn = false;
		}
		
		writer.startElement("table", null);
	
		writer.writeAttribute("cellpadding", "0", null);
		writer.writeAttribute("cellspacing", "0", null);
		// For example, a value of true gives the class "btnSwitch true".
		writer.writeAttribute("class", "btnSwitch " + switchOn, null);

		writer.startElement("tr", null);
		
		writer.startElement("td", null);
		writer.writeAttribute("class", "false", null);
		writer.write(resourceManager.getResource(
				"pl.ralsalio.components.estimo.ajaxSwitchCommandLink.HtmlAjaxSwitchCommandLinkRenderer.offLabel"
				));
		writer.endElement("td");
		
		writer.startElement("td", null);
		writer.writeAttribute("class", "btnSwitch", null);
		
		// The value and its expression are cleared while the delegate renders, so the delegate
		// sees no value.
		switchCommandLink.setValue(null);
		switchCommandLink.setValueExpression("value", null);
		orgRenderer.encodeBegin(context, component);
		// An expression is put back as it was. The literal value is set again only when there was
		// no expression, because otherwise the expression supplies it.
		switchCommandLink.setValueExpression("value", valueExp);
		if (valueExp == null)
			switchCommandLink.setValue(value);
	}

	
	public void doEncodeChildren(ResponseWriter writer, FacesContext context, UIComponent component)
		throws IOException
	{
		if (!component.isRendered()) return;
		
		orgRenderer.encodeChildren(context, component);
	}
	
	@Override
	public void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component)
		throws IOException
	{
		if (!component.isRendered()) return;
		
		// The delegate closes the link first, then this method closes the middle cell opened in
		// doEncodeBegin.
		orgRenderer.encodeEnd(context, component);
		writer.endElement("td");

		writer.startElement("td", null);
		writer.writeAttribute("class", "true", null);
		writer.write(resourceManager.getResource(
				"pl.ralsalio.components.estimo.ajaxSwitchCommandLink.HtmlAjaxSwitchCommandLinkRenderer.onLabel"
				));
		writer.endElement("td");
		
		writer.endElement("tr");
		writer.endElement("table");
	
	}

	@Override
	protected Class<? extends UIComponent> getComponentClass() {
		return HtmlAjaxSwitchCommandLink.class;
	}
	
}
