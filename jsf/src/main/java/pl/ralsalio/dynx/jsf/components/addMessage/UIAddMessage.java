/*
 * A JSF component that writes no markup itself; when its condition holds, it queues a global
 * FacesMessage during encodeBegin. Each of summary, detail, severity and condition comes from a
 * locally set value first, then from a value expression of the same name, then a default. Local
 * values survive requests through saveState and restoreState. Severity is saved as its constant
 * name, using the two static maps, so the state array holds only strings and Booleans.
 */
package pl.ralsalio.dynx.jsf.components.addMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.application.FacesMessage.Severity;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class UIAddMessage extends UIComponentBase {

    public static String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.addMessage";
    public static String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.addMessage.UIAddMessage";

    /**
     * Maps the names of the four FacesMessage severity constants to the constants, e.g.
     * "SEVERITY_WARN" to FacesMessage.SEVERITY_WARN; used by setSeverityString and restoreState.
     */
    private static final Map<String, Severity> stringToSeverity = new HashMap<String, Severity>(4);
    /**
     * Reverse of stringToSeverity, used by saveState; both maps must list the same four pairs or a
     * saved severity cannot be restored.
     */
    private static final Map<Severity, String> severityToString;

    static {
        stringToSeverity.put("SEVERITY_FATAL", FacesMessage.SEVERITY_FATAL);
        stringToSeverity.put("SEVERITY_ERROR", FacesMessage.SEVERITY_ERROR);
        stringToSeverity.put("SEVERITY_WARN", FacesMessage.SEVERITY_WARN);
        stringToSeverity.put("SEVERITY_INFO", FacesMessage.SEVERITY_INFO);

        severityToString = new HashMap<Severity, String>(4);
        severityToString.put(FacesMessage.SEVERITY_FATAL, "SEVERITY_FATAL");
        severityToString.put(FacesMessage.SEVERITY_ERROR, "SEVERITY_ERROR");
        severityToString.put(FacesMessage.SEVERITY_WARN, "SEVERITY_WARN");
        severityToString.put(FacesMessage.SEVERITY_INFO, "SEVERITY_INFO");
    }

    private String summary;
    private String detail;
    private Severity severity;
    /**
     * Boolean rather than boolean so that null means not set locally, letting getCondition fall
     * back to the value expression.
     */
    private Boolean condition;

    @Override
    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public String getSummary() {
        if (summary != null) {
            return summary;
        }
        // A local value from setSummary wins; otherwise the "summary" expression is evaluated on
        // each call, without caching.
        ValueExpression ve = getValueExpression("summary");
        if (ve != null) {
            return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
        }
        return null;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDetail() {
        if (detail != null) {
            return detail;
        }
        ValueExpression ve = getValueExpression("detail");
        if (ve != null) {
            return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
        }
        return null;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Severity getSeverity() {
        if (severity != null) {
            return severity;
        }
        ValueExpression ve = getValueExpression("severity");
        if (ve != null) {
            return (Severity) ve.getValue(FacesContext.getCurrentInstance().getELContext());
        }
        // Without a local value or an expression, the message is informational.
        return FacesMessage.SEVERITY_INFO;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    public void setSeverityString(String severityString) {
        // Lets a tag attribute name the severity by constant; any other string, including null or
        // "severity_warn" in lower case, is rejected below.
        Severity severity = stringToSeverity.get(severityString);
        if (severity == null) {
            throw new IllegalArgumentException("Unknown severity string '" + severityString
                    + "'. Use constants from FacesMessage class.");
        }
        this.severity = severity;
    }

    public boolean getCondition() {
        if (condition != null) {
            return condition;
        }
        ValueExpression ve = getValueExpression("condition");
        if (ve != null) {
            return (Boolean) ve.getValue(FacesContext.getCurrentInstance().getELContext());
        }
        // With neither source, encodeBegin adds no message.
        return false;
    }

    public void setCondition(boolean condition) {
        this.condition = condition;
    }

    @Override
    public void encodeBegin(FacesContext ctx) throws IOException {
        if (getCondition()) {
            FacesMessage message = new FacesMessage();
            message.setSeverity(getSeverity());
            message.setSummary(getSummary());
            message.setDetail(getDetail());
            // A null client id makes this a global message not tied to any component; it is added
            // on every render while the condition holds.
            ctx.addMessage(null, message);
        }
    }

    @Override
    public Object saveState(FacesContext facesContext) {
        // Slot 0 holds the superclass state; slots 1 to 4 must stay in the order that restoreState
        // reads them.
        Object[] componentState = new Object[5];
        componentState[0] = super.saveState(facesContext);
        componentState[1] = this.summary;
        componentState[2] = this.detail;
        componentState[3] = this.condition;
        // A severity outside the four constants has no name in the map and is saved as null.
        componentState[4] = this.severity != null ? severityToString.get(severity) : null;
        return componentState;
    }

    @Override
    public void restoreState(FacesContext facesContext, Object state) {
        Object[] componentState = (Object[]) state;
        super.restoreState(facesContext, componentState[0]);
        this.summary = (String) componentState[1];
        this.detail = (String) componentState[2];
        this.condition = (Boolean) componentState[3];
        String severityString = (String) componentState[4];
        // A null name leaves the current severity as it is rather than clearing it.
        if (severityString != null) {
            this.severity = stringToSeverity.get(severityString);
        }
    }

}
