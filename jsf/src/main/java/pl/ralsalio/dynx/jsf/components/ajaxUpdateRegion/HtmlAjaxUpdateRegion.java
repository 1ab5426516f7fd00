/*
 * Div-based container whose renderer adds a processing label and a client-side script around its
 * content. The constructor fixes the renderer type, and the style class always starts with
 * htmlAjaxUpdateRegion.
 */
package pl.ralsalio.dynx.jsf.components.ajaxUpdateRegion;

import javax.faces.context.FacesContext;

import org.apache.myfaces.custom.div.Div;

public class HtmlAjaxUpdateRegion extends Div {

	public static final String COMPONENT_TYPE =
		"pl.ralsalio.dynx.jsf.components.ajaxUpdateRegion.HtmlAjaxUpdateRegion";
	
	public static final String COMPONENT_FAMILY =
		"pl.ralsalio.dynx.jsf.components.ajaxUpdateRegion.HtmlAjaxUpdateRegion";
	
	public static final String PROCESSING_FACET_NAME = "processing";

	public HtmlAjaxUpdateRegion() {
		super();
		setRendererType(HtmlAjaxUpdateRegionRenderer.class.getName());
	}
	
	public String getStyleClass() {
		String styleClass = super.getStyleClass();
		
		// A null class becomes empty. With no class set, the result is "htmlAjaxUpdateRegion "
		// with a trailing space; with "wide" it is "htmlAjaxUpdateRegion wide".
		if (styleClass == null)
			styleClass = "";
		
		return ("htmlAjaxUpdateRegion " + styleClass);
	}
	
	public Object saveState(FacesContext ctx) {
		// Wraps the base state in a one-slot array, which restoreState unpacks the same way.
		Object[] componentState = new Object[1];
		
		componentState[0] = super.saveState(ctx);
		
		return componentState;
	}

	public void restoreState(FacesContext ctx, Object state) {
		Object[] componentState = (Object[]) state;

		super.restoreState(ctx, componentState[0]);
	}

	public String getFamily() {
		return COMPONENT_FAMILY;
	}

}
