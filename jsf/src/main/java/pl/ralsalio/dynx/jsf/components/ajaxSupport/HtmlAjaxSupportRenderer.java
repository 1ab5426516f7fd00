/*
 * Renderer for HtmlAjaxSupport that lists prototype, jQuery, the jQuery UI core and two component
 * scripts in front of the scripts the base ajax support renderer already declares.
 */
package pl.ralsalio.dynx.jsf.components.ajaxSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;

import org.ajax4jsf.renderkit.html.AjaxSupportRenderer;
import org.ajax4jsf.resource.InternetResource;

public class HtmlAjaxSupportRenderer extends AjaxSupportRenderer {
	
	private InternetResource[] scripts = new InternetResource[] {
		getResource("org/ajax4jsf/javascript/scripts/prototype.js"),
		getResource("/org/richfaces/renderkit/html/scripts/jquery/jquery.js"),
		getResource("/org/richfaces/renderkit/html/scripts/ui.core.js"),
		getResource("/pl/ralsalio/dynx/jsf/components/scripts/WaitLabel.js"),
		getResource("/pl/ralsalio/dynx/jsf/components/scripts/AjaxEvents.js"),
	};
	
	@Override
	protected InternetResource[] getScripts() {
		InternetResource[] superScripts = super.getScripts();
		
		List<InternetResource> allScripts = new ArrayList<InternetResource>();
		
		// The renderer's own scripts always come first in the merged array, followed by the base
		// list. A null base list is skipped rather than added.
		allScripts.addAll(Arrays.asList(scripts));
		
		if (superScripts != null)
			allScripts.addAll(Arrays.asList(superScripts));
		
		return allScripts.toArray(new InternetResource[] {});
	}

	/**
	 * This ties the renderer to HtmlAjaxSupport instead of the base component class.
	 */
	@Override
	protected Class<? extends UIComponent> getComponentClass() {
		return HtmlAjaxSupport.class;
	}
}
