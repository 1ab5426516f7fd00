/*
 * Stand-in for the Tomahawk sandbox SubmitOnEvent renderer, written from what dynx-jsf needs: a
 * script that listens on the document (the input may write its element after its children) for
 * Enter in the element of the SubmitOnEvent's parent (by id or name) and then clicks the element of
 * the command that "for" names (found from the SubmitOnEvent; a name no component has is taken as
 * the client id), in place of the form's default submission. The command's element is the one with
 * its client id as id or name or, since links with generated ids ("j_id...") are written without an
 * id, the link whose onclick names the client id.
 */
package org.apache.myfaces.custom.submitOnEvent;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

public class SubmitOnEventRenderer extends Renderer {

    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
        SubmitOnEvent submitOnEvent = (SubmitOnEvent) component;
        String forId = submitOnEvent.getFor();
        UIComponent command = forId != null ? submitOnEvent.findComponent(forId) : null;
        String commandId = command != null ? command.getClientId(context) : forId;
        String inputId = submitOnEvent.getParent().getClientId(context);

        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("script", component);
        writer.writeAttribute("type", "text/javascript", null);
        writer.write("document.addEventListener('keydown',function(e){var t=e.target;"
            + "if(t&&(t.id=='" + inputId + "'||t.name=='" + inputId + "')&&(e.keyCode||e.which)==13){"
            + "var id='" + commandId + "',c=document.getElementById(id)||document.getElementsByName(id)[0];"
            + "for(var a=document.getElementsByTagName('a'),i=0;!c&&i<a.length;i++){"
            + "var o=a[i].getAttribute('onclick')||'';"
            + "if(o.indexOf(\"'\"+id+\"'\")>=0||o.indexOf(\"'\"+id+\",\")>=0)c=a[i];}"
            + "if(c){e.preventDefault();c.click();}}},true);");
        writer.endElement("script");
    }
}
