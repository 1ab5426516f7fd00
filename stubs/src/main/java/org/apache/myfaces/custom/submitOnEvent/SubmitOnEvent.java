/*
 * Stand-in for the Tomahawk sandbox SubmitOnEvent (component type org.apache.myfaces.SubmitOnEvent),
 * written from what dynx-jsf calls (UILogin): placed inside an input, pressing Enter in that input
 * clicks the command that "for" names (see SubmitOnEventRenderer) instead of the form's default.
 */
package org.apache.myfaces.custom.submitOnEvent;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class SubmitOnEvent extends UIComponentBase {

    public static final String COMPONENT_FAMILY = "org.apache.myfaces.SubmitOnEvent";

    private String forComponent;

    public SubmitOnEvent() {
        setRendererType("org.apache.myfaces.SubmitOnEvent");
    }

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getFor() {
        if (forComponent != null) {
            return forComponent;
        }
        ValueExpression ve = getValueExpression("for");
        return ve != null ? (String) ve.getValue(getFacesContext().getELContext()) : null;
    }

    public void setFor(String forComponent) {
        this.forComponent = forComponent;
    }

    @Override
    public Object saveState(FacesContext context) {
        return new Object[] {super.saveState(context), forComponent};
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        forComponent = (String) values[1];
    }
}
