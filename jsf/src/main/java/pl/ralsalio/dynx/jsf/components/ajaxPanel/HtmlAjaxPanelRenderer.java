/*
 * Renderer base for ajax panels. It wraps the panel's output in a div carrying the component's
 * client id, preceded inside the div by a named anchor taken from the anchorName attribute. The
 * div is opened after the inherited begin step and closed before the inherited end step, so the
 * inherited output surrounds the div instead of being cut by it.
 */
package pl.ralsalio.dynx.jsf.components.ajaxPanel;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;

public abstract class HtmlAjaxPanelRenderer extends HeaderResourcesRendererBase {

	@Override
    protected void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component) throws IOException {
		super.doEncodeBegin(writer, context, component);

        String clientId = component.getClientId(context);
        // A missing or empty anchorName writes no anchor.
        String anchorName = (String) component.getAttributes().get("anchorName");

		writer.startElement("div", null);
		writer.writeAttribute("id", clientId, null);

		if(anchorName != null && !anchorName.isEmpty()) {
			writer.startElement("a",null);
			writer.writeAttribute("name", anchorName, null);
			writer.endElement("a");
	    }
	}

	@Override
    protected void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component) throws IOException {
		// Closing the div before calling super keeps the nesting symmetric with doEncodeBegin.
		writer.endElement("div");
		
		super.doEncodeEnd(writer, context, component);
	}
}
