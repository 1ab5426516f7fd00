/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) HtmlAjaxSupport, written from what dynx-jsf calls: a
 * command placed inside a component; on that component's element's event (for example "onchange")
 * org.ajax4jsf.renderkit.html.AjaxSupportRenderer runs onsubmit and submits the form as a plain
 * postback, which then queues an ActionEvent on this command (action, actionListener and immediate
 * as for any UICommand). oncomplete runs in the page that the postback answers; reRender is kept.
 */
package org.ajax4jsf.component.html;

import javax.el.ValueExpression;
import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;

public class HtmlAjaxSupport extends UICommand {

    public static final String COMPONENT_FAMILY = "org.ajax4jsf.Support";

    private String event;
    private String onsubmit;
    private String oncomplete;
    private Object reRender;

    public HtmlAjaxSupport() {
        setRendererType("org.ajax4jsf.Support");
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getEvent() {
        return (String) property(event, "event");
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getOnsubmit() {
        return (String) property(onsubmit, "onsubmit");
    }

    public void setOnsubmit(String onsubmit) {
        this.onsubmit = onsubmit;
    }

    public String getOncomplete() {
        return (String) property(oncomplete, "oncomplete");
    }

    public void setOncomplete(String oncomplete) {
        this.oncomplete = oncomplete;
    }

    public Object getReRender() {
        return property(reRender, "reRender");
    }

    public void setReRender(Object reRender) {
        this.reRender = reRender;
    }

    private Object property(Object value, String name) {
        if (value != null) {
            return value;
        }
        ValueExpression ve = getValueExpression(name);
        return ve != null ? ve.getValue(getFacesContext().getELContext()) : null;
    }

    @Override
    public Object saveState(FacesContext context) {
        return new Object[] {super.saveState(context), event, onsubmit, oncomplete, reRender};
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        event = (String) values[1];
        onsubmit = (String) values[2];
        oncomplete = (String) values[3];
        reRender = values[4];
    }
}
