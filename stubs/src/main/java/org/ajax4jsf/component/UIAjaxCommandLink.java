/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) UIAjaxCommandLink, written from what dynx-jsf calls: a
 * command whose reRender names what an Ajax request would re-render. Under the stand-ins a click is
 * an ordinary form postback (see org.ajax4jsf.renderkit.html.CommandLinkRenderer), which renders
 * the whole page again, so reRender is only kept.
 */
package org.ajax4jsf.component;

import javax.el.ValueExpression;
import javax.faces.component.UICommand;
import javax.faces.context.FacesContext;

public abstract class UIAjaxCommandLink extends UICommand {

    private Object reRender;

    public Object getReRender() {
        if (reRender != null) {
            return reRender;
        }
        ValueExpression ve = getValueExpression("reRender");
        return ve != null ? ve.getValue(getFacesContext().getELContext()) : null;
    }

    public void setReRender(Object reRender) {
        this.reRender = reRender;
    }

    @Override
    public Object saveState(FacesContext context) {
        return new Object[] {super.saveState(context), reRender};
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        reRender = values[1];
    }
}
