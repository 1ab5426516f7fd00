/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) AjaxSupportRenderer, written from what dynx-jsf calls:
 * renders HtmlAjaxSupport as a script that listens (on the document, so it works wherever the
 * parent writes its element) for the support's event on the element of its parent (by id or name),
 * runs onsubmit there and, unless that returns false, submits the form as a plain postback carrying
 * the support's client id; decode then queues an ActionEvent on the support. In the page that
 * answers that postback, oncomplete runs.
 */
package org.ajax4jsf.renderkit.html;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.ActionEvent;

import org.ajax4jsf.component.html.HtmlAjaxSupport;
import org.ajax4jsf.renderkit.AjaxRendererUtils;
import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;

public class AjaxSupportRenderer extends HeaderResourcesRendererBase {

    @Override
    public void decode(FacesContext context, UIComponent component) {
        if (context.getExternalContext().getRequestParameterMap().containsKey(component.getClientId(context))) {
            component.queueEvent(new ActionEvent(component));
        }
    }

    @Override
    protected void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component)
        throws IOException {
        HtmlAjaxSupport support = (HtmlAjaxSupport) component;
        String event = support.getEvent();
        if (event != null && event.trim().length() > 0) {
            event = event.trim();
            if (event.startsWith("on")) {
                event = event.substring(2);
            }
            String parentId = support.getParent().getClientId(context);
            String onsubmit = support.getOnsubmit();
            writer.startElement("script", component);
            writer.writeAttribute("type", "text/javascript", null);
            writer.write("document.addEventListener('" + event + "',function(e){var t=e.target;"
                + "if(t&&(t.id=='" + parentId + "'||t.name=='" + parentId + "')"
                + "&&(function(){" + (onsubmit != null ? onsubmit : "") + "\n}).call(t)!==false){"
                + AjaxRendererUtils.buildOnClick(component, context) + ";}},true);");
            writer.endElement("script");
        }
        CommandLinkRenderer.writeOncomplete(writer, context, component);
    }

    @Override
    protected Class<? extends UIComponent> getComponentClass() {
        return HtmlAjaxSupport.class;
    }
}
