/*
 * Renders HtmlPanel as a hidden div that wraps its children, followed by an inline script that
 * turns the div into a modal jQuery UI dialog. doEncodeBegin opens the div and doEncodeEnd closes
 * it. doEncodeEnd then writes init, optional resize, open and close functions named after the
 * panel's JavaScript prefix, so page code can call the panel's open and close calls. The header
 * scripts supply jQuery and the UI core that the inline script needs.
 */
package pl.ralsalio.dynx.jsf.components.panel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;
import org.ajax4jsf.resource.InternetResource;

public class HtmlPanelRenderer extends HeaderResourcesRendererBase {
    public static final String RENDERER_TYPE = "pl.ralsalio.dynx.jsf.components.panel.HtmlPanelRenderer";

    /**
     * jQuery and the UI core script, requested as header resources so the inline dialog script can
     * call jQuery.
     */
    private InternetResource[] scripts
        = new InternetResource[]{getResource("/org/richfaces/renderkit/html/scripts/jquery/jquery.js"),
                                 getResource("/org/richfaces/renderkit/html/scripts/ui.core.js")
        }
            ;

    @Override
    protected InternetResource[] getScripts() {
        InternetResource[] superScripts = super.getScripts();
        List<InternetResource> allScripts = new ArrayList<InternetResource>();
        // Own scripts go first so jQuery is listed before any scripts the base class adds; a null
        // result from the base is skipped.
        allScripts.addAll(Arrays.asList(scripts));

        if (superScripts != null) {
            allScripts.addAll(Arrays.asList(superScripts));
        }

        return allScripts.toArray(new InternetResource[]{});
    }

    @Override
    protected void doEncodeBegin(ResponseWriter writer, FacesContext context,
                              UIComponent component) throws IOException {
        HtmlPanel panel = (HtmlPanel) component;
        String clientId = panel.getClientId(context);

        writer.startElement("div", null);
        writer.writeAttribute("id", clientId, null);
        writer.writeAttribute("title", panel.getTitle(), null);
        // The div stays hidden until the dialog plugin takes it over; jQuery UI uses the title
        // attribute as the dialog caption.
        writer.writeAttribute("style", "display: none;", null);

        // Children are rendered after this, inside the still open div.
        super.doEncodeBegin(writer, context, component);
    }

    @Override
    protected void doEncodeEnd(ResponseWriter writer, FacesContext context,
                            UIComponent component) throws IOException {
        super.doEncodeEnd(writer, context, component);
        // The div is closed before the script so the element already exists when the script refers
        // to it.
        writer.endElement("div");

        HtmlPanel panel = (HtmlPanel) component;
        String clientId = panel.getClientId(context);
        // The Java literal "\\\\:" is two backslashes and a colon. So "form:panel" becomes
        // form\\:panel inside the JavaScript string, which the string turns into the selector
        // #form\:panel with the colon escaped for jQuery.
        String jsClientId = clientId.replace(":", "\\\\:");

        String openJsFunctionCall = panel.getOpenJsFunctionCall();
        String closeJsFunctionCall = panel.getCloseJsFunctionCall();
        String closeJsFunctionName = panel.getCloseJsFunctionName();
        String initJsFunctionName = panel.getJsPrefix() + "_InitDialog";
        String resizeJsFunctionName = panel.getJsPrefix() + "_ResizeDialog";

        boolean autosized = panel.isAutosized();
        int horizontalMargin = panel.getHorizontalMargin();
        int verticalMargin = panel.getVerticalMargin();

        writer.startElement("script", null);
        writer.writeAttribute("type", "text/javascript", null);

        // Init only creates the dialog with autoOpen false, so it stays closed until the open
        // function runs; it is scheduled at document ready at the end of the script.
        writer.writeText("function " + initJsFunctionName + "(){", null);
        writer.writeText("   jQuery('#" + jsClientId + "').dialog({", null);
        writer.writeText("       autoOpen: false,", null);
        writer.writeText("       bgiframe: true,", null);
        writer.writeText("       modal: true", null);
        writer.writeText("   });", null);
        writer.writeText("}", null);

        // With both margins at 50 and a 1200 by 800 window, the dialog becomes 1100 wide and 700
        // high, and the div itself gets 600, leaving 100 pixels for the dialog frame. The overlay
        // is stretched to the full document size.
        if (autosized) {
            writer.writeText("function " + resizeJsFunctionName + "(){", null);
            writer.writeText("   var margin_h = " + horizontalMargin + "; ", null);
            writer.writeText("   var margin_v = " + verticalMargin + "; ", null);
            writer.writeText("   jQuery('.ui-widget-overlay').css('width',jQuery(document).width());", null);
            writer.writeText("   jQuery('.ui-widget-overlay').css('height',jQuery(document).height());", null);
            writer.writeText("   jQuery('#" + jsClientId + "').dialog('option', 'width', jQuery(window).width()-(2*margin_h));", null);
            writer.writeText("   var new_height = jQuery(window).height()-(2*margin_v);", null);
            writer.writeText("   jQuery('#" + jsClientId + "').css('height', new_height-100);", null);
            writer.writeText("   jQuery('#" + jsClientId + "').dialog('option', 'height', new_height);", null);
            writer.writeText("   jQuery('#" + jsClientId + "').dialog('option', 'position', ['center','middle']);", null);
            writer.writeText("}", null);
        }

        // openJsFunctionCall already ends in "()", so this writes "function name(){".
        writer.writeText("function " + openJsFunctionCall + "{", null);
        writer.writeText("   jQuery('#" + jsClientId + "').dialog('open'); ", null);
        // clicking the overlay closes the dialog
        writer.writeText("   jQuery('.ui-widget-overlay').bind('click', " + closeJsFunctionName + "); ", null);
        // Resizing once on open and again on every window resize keeps the dialog fitted; the
        // close function unbinds this same handler.
        if (autosized) {
            writer.writeText("   " + resizeJsFunctionName + "();", null);
            writer.writeText("   jQuery(window).bind('resize', " + resizeJsFunctionName + ");", null);
        }
        writer.writeText("}", null);

        writer.writeText("function " + closeJsFunctionCall + "{", null);
        writer.writeText("   jQuery('#" + jsClientId + "').dialog('close'); ", null);
        // Unbinding with the same function reference removes only this panel's overlay handler.
        writer.writeText("   jQuery('.ui-widget-overlay').unbind('click', " + closeJsFunctionName + "); ", null);
        if (autosized) {
            writer.writeText("   jQuery(window).unbind('resize', " + resizeJsFunctionName + ");", null);
        }
        writer.writeText("}", null);

        // Deferring init to document ready ensures jQuery and the div are present before the
        // dialog is created.
        writer.writeText("   jQuery(document).ready(" + initJsFunctionName + ");", null);

        writer.endElement("script");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Class<? extends UIComponent> getComponentClass() {
        return HtmlPanel.class;
    }
}
