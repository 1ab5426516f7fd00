/*
 * Marks the place in the page where one input of a UISecret2 is rendered. It carries two
 * properties: for, the id of the UISecret2, and type, BASIC or CONFIRM. Each comes from a locally
 * set value or else from a value expression. saveState and restoreState keep the local values
 * across requests, and Secret2InputRenderer reads both while encoding.
 */
package pl.ralsalio.dynx.jsf.components.secret2;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class UISecret2Input extends UIComponentBase {

    public static final String COMPONENT_FAMILY =
            "pl.ralsalio.dynx.jsf.components.secret2";

    public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.secret2.UISecret2Input";

    private String forId;

    private Secret2InputType type;

    public UISecret2Input() {
        setRendererType("pl.ralsalio.dynx.jsf.components.secret2.Secret2InputRenderer");
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getFor() {
        // A value set through setFor wins over the for value expression; with neither, null is
        // returned and the renderer throws.
        if (forId != null) {
            return forId;
        }
        ValueExpression ve = getValueExpression("for");
        if (ve != null) {
            return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
        }
        return null;
    }

    public void setFor(String forId) {
        this.forId = forId;
    }

    public Secret2InputType getType() {
        if (type != null) {
            return type;
        }
        ValueExpression ve = getValueExpression("type");
        if (ve != null) {
            // The expression must yield a Secret2InputType, otherwise the cast throws
            // ClassCastException.
            return (Secret2InputType) ve.getValue(FacesContext.getCurrentInstance().getELContext());
        }
        return null;
    }

    public void setType(Secret2InputType type) {
        this.type = type;
    }

    @Override
    public Object saveState(FacesContext ctx) {
        // Slot 0 is the superclass state, then the for id and the type; restoreState must read the
        // same order.
        Object[] state = new Object[3];
        state[0] = super.saveState(ctx);
        state[1] = forId;
        state[2] = type;
        return state;
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] stateArray = (Object[]) state;
        super.restoreState(context, stateArray[0]);
        forId = (String) stateArray[1];
        type = (Secret2InputType) stateArray[2];
    }
}
