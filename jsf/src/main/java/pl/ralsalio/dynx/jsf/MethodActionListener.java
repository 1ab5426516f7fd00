/*
 * Forwards a JSF action event to a method, chosen by name, on a component, by reflection. The
 * constructor resolves the method at once so that a bad name fails when the listener is built.
 * Between requests only the method name and the component's absolute id are kept. After
 * restoreState the component reference is null, so processAction first finds the component again
 * from the event's source by that id and then invokes the method.
 */
package pl.ralsalio.dynx.jsf;

import java.lang.reflect.Method;

import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.ActionEvent;
import javax.faces.event.ActionListener;

import pl.ralsalio.dynx.beanutils.ClassUtils;
import pl.ralsalio.dynx.jsf.components.ComponentUtils;

/**
 * Action listener that invokes a named method taking an ActionEvent on the given component.
 * Attach to your command link by calling something like this: 
 * <code>commandLink.addActionListener(new MethodActionListener(this, "processUpdate"));</code>
 */
public class MethodActionListener implements StateHolder, ActionListener {

    /**
     * Name of the method to call; together with the single ActionEvent parameter type it selects
     * the method from the component's class.
     */
    private String methodName;
    private Method method;

    /**
     * Live target, set by the constructor; it is null after restoreState until processAction looks
     * it up through componentId.
     */
    private UIComponent component;
    private String componentId;

    /**
     * Leaves every field null until restoreState fills methodName and componentId.
     */
    public MethodActionListener() {
    }

    public MethodActionListener(UIComponent component, String methodName) {
        if (component == null)
            throw new NullPointerException("component provided to MethodActionListener must not be null.");
        if (methodName == null)
            throw new NullPointerException("methodName provided to MethodActionListener must not be null.");

        try {
            this.component = component;
            this.methodName = methodName;
            // Resolving here makes a missing or misspelled method fail at construction rather than
            // on the first click; a reflection exception is wrapped, and a null result gets the
            // message below.
            this.method = getMethod();
        } catch (Exception ex) {
            throw new RuntimeException("Could not initialize MethodActionListener because of exception.", ex);
        }

        if (method == null) {
            throw new RuntimeException("method " + methodName + " with argument " + ActionEvent.class + " not found on "
                    + component.getClass());
        }
    }

    public boolean isTransient() {
        return false;
    }

    public void setTransient(boolean trans) {
        if (trans) {
            throw new UnsupportedOperationException("MethodActionListener's transient can only be false.");
        }
    }

    public Object saveState(FacesContext context) {
        Object[] stateArray = new Object[2];
        stateArray[0] = methodName;
        // Saves an id instead of the component itself; a listener that was restored but never
        // re-linked passes on the id it received.
        stateArray[1] = component != null ? ComponentUtils.getAbsoluteComponentId(component) : componentId;
        return stateArray;
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] stateArray = (Object[]) state;
        methodName = (String) stateArray[0];
        componentId = (String) stateArray[1];
    }

    public void processAction(ActionEvent event) throws AbortProcessingException {
        try {
            if (event.getComponent() == null) {
                throw new RuntimeException("******* Beeee, component is null.");
            }
            if (this.component == null) {
                // The saved absolute id is resolved from the clicked component, and the result is
                // kept so that later events skip the search.
                component = event.getComponent().findComponent(this.componentId);
            }
            // The method is looked up again on every event because the method field is not part of
            // the saved state.
            method = getMethod();
            method.invoke(component, new Object[] {event });
        } catch (Exception ex) {
            throw new RuntimeException("Unexpected exception occured while invoking method", ex);
        }
    }

    private Method getMethod() throws SecurityException, NoSuchMethodException, ClassNotFoundException {
        Class<? extends UIComponent> clazz = component.getClass();
        return ClassUtils.getMethodByNameAndParameters(clazz, methodName, new Class[] {ActionEvent.class });
    }

}
