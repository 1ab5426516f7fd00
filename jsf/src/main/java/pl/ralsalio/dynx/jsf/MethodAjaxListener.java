/*
 * Forwards an Ajax4jsf AjaxEvent to a named method on a component by reflection, in the same shape
 * as MethodActionListener. The constructor checks up front that a method taking one AjaxEvent
 * exists. Only the method name and the component's absolute id survive saveState and restoreState.
 * processAjax re-finds a missing component from the event's source before invoking the method.
 */
package pl.ralsalio.dynx.jsf;

import java.lang.reflect.Method;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.ajax4jsf.event.AjaxEvent;
import org.ajax4jsf.event.AjaxListener;

import pl.ralsalio.dynx.beanutils.ClassUtils;
import pl.ralsalio.dynx.jsf.components.ComponentUtils;

/**
 * Ajax listener that invokes a named method taking an AjaxEvent on the given component.
 * Attach to your component by calling something like this:
 * <code>ajaxComponent.addAjaxListener(new MethodAjaxListener
 * (this, "processUpdate"));</code>
 * 
 */
public class MethodAjaxListener implements AjaxListener, StateHolder {

    /**
     * Null after restoreState; processAjax fills it from componentId on the first event and keeps
     * it afterwards.
     */
    private UIComponent component;
    private String componentId;
    private String methodName;
    private Method method;

    /**
     * Used for state restoring; leaves every field null until restoreState runs.
     */
    public MethodAjaxListener() {
    }

    public MethodAjaxListener(UIComponent component, String methodName) {
        if (component == null)
            throw new NullPointerException("component provided to MethodAjaxListener must not be null.");
        if (methodName == null)
            throw new NullPointerException("methodName provided to MethodAjaxListener must not be null.");

        try {
            this.component = component;
            this.methodName = methodName;
            // Done eagerly so a wrong name or parameter type fails here; a null result triggers
            // the exception below.
            method = getMethod();
        } catch (Exception ex) {
            throw new RuntimeException("Could not initialize MethodAjaxListener because of exception.", ex);
        }

        if (method == null) {
            throw new RuntimeException("method " + methodName + " with argument " + AjaxEvent.class + " not found on "
                    + component.getClass());
        }
    }

    public void processAjax(AjaxEvent event) {
        try {
            if (this.component == null) {
                // Unlike MethodActionListener there is no null check on the event's component
                // before this lookup.
                component = event.getComponent().findComponent(this.componentId);
            }
            // Re-resolved for each event, since after restoreState only methodName is known.
            method = getMethod();
            method.invoke(component, new Object[] {event });
        } catch (Exception ex) {
            throw new RuntimeException("Unexpected exception occured while invoking method", ex);
        }
    }

    public Object saveState(FacesContext context) {
        Object[] stateArray = new Object[2];
        stateArray[0] = methodName;
        // The absolute id is computed from the live component when one is held; otherwise the
        // restored id is passed through unchanged.
        stateArray[1] = component != null ? ComponentUtils.getAbsoluteComponentId(component) : componentId;
        return stateArray;
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] stateArray = (Object[]) state;
        methodName = (String) stateArray[0];
        componentId = (String) stateArray[1];
    }

    public boolean isTransient() {
        return false;
    }

    public void setTransient(boolean trans) {
        if (trans) {
            throw new UnsupportedOperationException("MethodActionListener's transient can only be false.");
        }
    }

    private Method getMethod() throws SecurityException, NoSuchMethodException, ClassNotFoundException {
        Class<? extends UIComponent> clazz = component.getClass();
        return ClassUtils.getMethodByNameAndParameters(clazz, methodName, new Class[] {AjaxEvent.class });
    }
}
