/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) CommandLinkRenderer, written from what dynx-jsf calls:
 * renders an Ajax command link as a plain postback link. An <a> with the client id (value as text,
 * then the children) whose onclick runs the component's onclick and then
 * AjaxRendererUtils.buildOnClick; a disabled link has no href and does not submit. decode queues an
 * ActionEvent when the request carries the client id (UICommand applies immediate). In the page that
 * answers that postback, the link's oncomplete runs in a script after it.
 */
package org.ajax4jsf.renderkit.html;

import java.io.IOException;

import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;

import org.ajax4jsf.component.UIAjaxCommandLink;
import org.ajax4jsf.renderkit.AjaxRendererUtils;
import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;

public class CommandLinkRenderer extends HeaderResourcesRendererBase {

    @Override
    public void decode(FacesContext context, UIComponent component) {
        if (isDisabled(component)) {
            return;
        }
        if (context.getExternalContext().getRequestParameterMap().containsKey(component.getClientId(context))) {
            component.queueEvent(new ActionEvent(component));
        }
    }

    @Override
    protected void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
        writer.startElement("a", component);
        writer.writeAttribute("id", component.getClientId(context), "id");
        if (!isDisabled(component)) {
            writer.writeAttribute("href", "#", null);
            StringBuilder onclick = new StringBuilder();
            String own = (String) component.getAttributes().get("onclick");
            if (own != null && own.trim().length() > 0) {
                onclick.append(own.trim());
                if (!own.trim().endsWith(";")) {
                    onclick.append(';');
                }
            }
            onclick.append(AjaxRendererUtils.buildOnClick(component, context)).append(";return false;");
            writer.writeAttribute("onclick", onclick.toString(), "onclick");
        }
        String onfocus = (String) component.getAttributes().get("onfocus");
        if (onfocus != null) {
            writer.writeAttribute("onfocus", onfocus, "onfocus");
        }
        String styleClass = (String) component.getAttributes().get("styleClass");
        if (styleClass != null) {
            writer.writeAttribute("class", styleClass, "styleClass");
        }
        Object value = component instanceof UICommand ? ((UICommand) component).getValue() : null;
        if (value != null) {
            writer.writeText(value.toString(), "value");
        }
    }

    @Override
    protected void doEncodeEnd(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
        writer.endElement("a");
        writeOncomplete(writer, context, component);
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }

    @Override
    protected Class<? extends UIComponent> getComponentClass() {
        return UIAjaxCommandLink.class;
    }

    private static boolean isDisabled(UIComponent component) {
        return Boolean.TRUE.equals(component.getAttributes().get("disabled"));
    }

    /**
     * When this request is the postback the component made, its oncomplete runs in the new page.
     */
    static void writeOncomplete(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
        String clientId = component.getClientId(context);
        String oncomplete = (String) component.getAttributes().get("oncomplete");
        if (oncomplete != null && oncomplete.trim().length() > 0
            && context.getExternalContext().getRequestParameterMap().containsKey(clientId)) {
            writer.startElement("script", null);
            writer.writeAttribute("type", "text/javascript", null);
            writer.write("(function(){" + oncomplete + "\n}).call(document.getElementById('" + clientId + "'));");
            writer.endElement("script");
        }
    }
}
