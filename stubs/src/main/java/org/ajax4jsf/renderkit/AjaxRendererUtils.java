/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) AjaxRendererUtils, written from what dynx-jsf calls:
 * buildOnClick gives the script that submits the component's form as an ordinary postback
 * carrying the component's client id as a request parameter (in place of an Ajax request), a hidden
 * field that it removes again once the form data is taken. It is a plain statement, so it can also
 * run outside an event handler.
 */
package org.ajax4jsf.renderkit;

import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.context.FacesContext;

public class AjaxRendererUtils {

    public static StringBuffer buildOnClick(UIComponent component, FacesContext context) {
        UIComponent form = component.getParent();
        while (form != null && !(form instanceof UIForm)) {
            form = form.getParent();
        }
        String formElement = form != null
            ? "document.getElementById('" + form.getClientId(context) + "')"
            : "document.forms[0]";
        String clientId = component.getClientId(context);
        StringBuffer sb = new StringBuffer();
        sb.append("(function(f,id){var h=document.createElement('input');");
        sb.append("h.type='hidden';h.name=id;h.value=id;f.appendChild(h);");
        sb.append("if(typeof f.onsubmit!='function'||f.onsubmit()!==false)f.submit();f.removeChild(h);})(");
        sb.append(formElement).append(",'").append(clientId).append("')");
        return sb;
    }
}
