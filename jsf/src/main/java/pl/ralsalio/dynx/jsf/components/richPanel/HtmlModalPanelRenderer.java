/*
 * Renders the extended modal panel by wrapping the RichFaces panel output. doEncodeBegin lets the
 * superclass open the panel and then opens an extra scrollable content div whose id ends in
 * PanelContent. doEncodeEnd closes that div first, writes an optional inline script, and only then
 * lets the superclass finish. The script applies the non-fixed position, mask-click close and
 * stretch-to-window options. Stretching defines a resize function and binds it, named by
 * HtmlModalPanel.getResizeFunctionName.
 */
package pl.ralsalio.dynx.jsf.components.richPanel;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.richfaces.renderkit.html.ModalPanelRenderer;

public class HtmlModalPanelRenderer extends ModalPanelRenderer {

    public HtmlModalPanelRenderer() {
    }

    @Override
    public void doEncodeBegin(ResponseWriter writer, FacesContext context,
                              UIComponent component) throws IOException {
        super.doEncodeBegin(writer, context, component);

        HtmlModalPanel modalPanel = (HtmlModalPanel) component;
        String clientId = component.getClientId(context);
        // Only a positive height adds a fixed height: 300 gives overflow: auto; padding:
        // 5px;height: 300px; while zero or less lets the div size to its content.
        int height = modalPanel.getHeight();
        StringBuilder sb = new StringBuilder();

//        TODO: parametryzowac padding i overflow?
        sb.append("overflow: auto; padding: 5px;");
        if (height > 0) {
            sb.append("height: ");
            sb.append(height);
            sb.append("px;");
        }

        // The div is left open here and closed first in doEncodeEnd, so it wraps everything
        // rendered between the two calls.
        writer.startElement("div", null);
        writer.writeAttribute("id", clientId + "PanelContent", null);
        writer.writeAttribute("style", sb.toString(), null);
    }

    @Override
    public void doEncodeEnd(ResponseWriter writer, FacesContext context,
                            UIComponent component) throws IOException {
        // Closing the content div before writing the script and before super.doEncodeEnd keeps the
        // nesting balanced with doEncodeBegin.
        writer.endElement("div");

        HtmlModalPanel modalPanel = (HtmlModalPanel) component;

        String clientId = component.getClientId(context);

//        prefixy:
//            "Container" - okrywa div z panelem, wykorzystywane by ustawić position
//            na absolute dla panelu i wewnętrznego (cienia) divu
//            "ContentDiv" - okrywa nagłówek oraz panel z zawartością
//            "Header" - wewnątrz "ContentDiv", przechowuje nagłówek
//            "PanelContent" - ustawiane dla elementu (okrywającego) zawierającego
//            wszystkie inne
        String containerId =  clientId + "Container";
        String panelContentDivId =  clientId + "PanelContent";
        String contentDivId = clientId + "ContentDiv";
        String headerDivId = clientId + "Header";
        String resizeFunctionName = modalPanel.getResizeFunctionName();


        StringBuilder scriptBuilder = new StringBuilder();
//        TODO: optymalizacja jQuery; safe selector
        if (!modalPanel.isFixedPosition()) {
                // A non-fixed panel gets absolute positioning on the container's rich-mpnl_panel
                // child.
                scriptBuilder.append("jQuery(document.getElementById(\"" + containerId +
                        "\")).children('.rich-mpnl_panel').css('position', 'absolute');");
        }
        if (modalPanel.isCloseByMask()) {
            // Clicking the mask div hides the panel through the client component object stored on
            // the panel element.
            scriptBuilder.append("jQuery(document.getElementById(\"" + containerId +
                    "\")).children('.dr-mpnl-mask-div').bind('click', function(){ " +
                    "document.getElementById('" + clientId +
                    "').component.hide(); });");
        }
        if (modalPanel.isStretchToWindow()) {
            scriptBuilder
                .append("function ")
                .append(resizeFunctionName);
            scriptBuilder.append("()");
            scriptBuilder.append("{");
            scriptBuilder.append("var hMargin = ");
            // Both margins are doubled to cover both sides. With margins of 25, a 1000 by 800
            // window and a 600 by 400 panel give deltas of 350 and 350, resizing the panel to 950
            // by 750.
            scriptBuilder.append(2 * modalPanel.getHorizontalMargin());
            scriptBuilder.append(";");
            scriptBuilder.append("var vMargin = ");
            scriptBuilder.append(2 * modalPanel.getVerticalMargin());
            scriptBuilder.append(";");
            scriptBuilder.append("var panel = document.getElementById('");
            scriptBuilder.append(clientId);
            scriptBuilder.append("').component;");
            scriptBuilder.append("var dWidth = (jQuery(window).width()-hMargin)-panel.width(); ");
            scriptBuilder.append("var dHeight = (jQuery(window).height()-vMargin)-panel.height(); ");
            scriptBuilder.append("panel.doResizeOrMove({deltaWidth: dWidth," +
                                                        "deltaHeight: dHeight});");
            // After resizing, each border is repositioned to match the new size.
            scriptBuilder.append("for (var k = 0; k < panel.borders.length; k++ ) " +
                                    "{ panel.borders[k].doPosition(); }");
            scriptBuilder.append("var contentDiv = jQuery(document.getElementById(\"").append(contentDivId).append("\"));");
            scriptBuilder.append("var headerDiv = jQuery(document.getElementById(\"").append(headerDivId).append("\"));");
            scriptBuilder.append("var panelContentDiv = jQuery(document.getElementById(\"").append(panelContentDivId).append("\"));");
            // The inner content div gets the content div's height minus the height of the header's
            // grandparent and a fixed 22 pixels.
            scriptBuilder.append("contentHeight = contentDiv.height()-headerDiv.parent().parent().height() -22;");
            scriptBuilder.append("panelContentDiv.height(contentHeight);");
            scriptBuilder.append("}"); // koniec functionName
            // The same function is bound to the window resize event, so the stretched size is
            // recomputed whenever the window changes.
            scriptBuilder.append("jQuery(window).bind('resize', ")
                        .append(resizeFunctionName)
                        .append("); ");
        }

        String script = scriptBuilder.toString();
        // No script element is written when no option needs one, for example for a fixed panel
        // without mask close or stretching.
        if (!script.isEmpty()) {
            writer.startElement("script", null);
            writer.writeAttribute("type", "text/javascript", null);
            writer.writeText(script, null);
            writer.endElement("script");
        }

        super.doEncodeEnd(writer, context, component);
    }

    @Override
    protected Class getComponentClass() {
        return HtmlModalPanel.class;
    }
}
