/*
 * Helpers shared by the components. getComponentProperty resolves an attribute the way the
 * components' getters expect: the component's own field when its setter has set it, else the value
 * expression of that name, else the default. getAbsoluteComponentId gives an id that findComponent
 * resolves from any component of the view, so listeners and expressions can save it and find the
 * component again after the view is restored.
 */
package pl.ralsalio.dynx.jsf.components;

import java.lang.reflect.Field;
import java.util.Iterator;

import javax.el.ValueExpression;
import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.beanutils.ClassUtils;

public class ComponentUtils {

    /**
     * Returns the value of the component's field of that name when the setter has set it (a
     * wrapper or object field that is not null, or a primitive field that differs from the
     * default), else the value of the value expression of that name, coerced to the default's
     * type, else the default.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getComponentProperty(UIComponent component, String name, T defaultValue) {
        Object value = getFieldValue(component, name, defaultValue);
        if (value != null) {
            return (T) value;
        }

        ValueExpression ve = component.getValueExpression(name);
        if (ve != null) {
            FacesContext context = FacesContext.getCurrentInstance();
            value = ve.getValue(context.getELContext());
            if (value != null) {
                if (defaultValue != null) {
                    Class<?> type = defaultValue instanceof Enum
                        ? ((Enum<?>) defaultValue).getDeclaringClass() : defaultValue.getClass();
                    value = context.getApplication().getExpressionFactory().coerceToType(value, type);
                }
                return (T) value;
            }
        }
        return defaultValue;
    }

    /**
     * The field's value, or null when the class has no such field or the setter has not set it.
     */
    private static Object getFieldValue(UIComponent component, String name, Object defaultValue) {
        Field field;
        try {
            field = ClassUtils.getField(component.getClass(), name);
        } catch (NoSuchFieldException e) {
            return null;
        }
        if (!ClassUtils.isPublic(component.getClass(), field)) {
            field.setAccessible(true);
        }
        Object value;
        try {
            value = field.get(component);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // A primitive field is never null; it counts as set when it holds something else than the
        // default.
        if (field.getType().isPrimitive() && value.equals(defaultValue)) {
            return null;
        }
        return value;
    }

    /**
     * The ids of the naming containers above the component and its own id, joined by ':' after a
     * leading ':', e.g. ":form:login:password". Unlike the client id it carries no row index.
     */
    public static String getAbsoluteComponentId(UIComponent component) {
        StringBuilder sb = new StringBuilder(component.getId());
        for (UIComponent c = component.getParent(); c != null; c = c.getParent()) {
            if (c instanceof NamingContainer) {
                sb.insert(0, NamingContainer.SEPARATOR_CHAR).insert(0, c.getId());
            }
        }
        return sb.insert(0, NamingContainer.SEPARATOR_CHAR).toString();
    }

    /**
     * Whether the current request posts back a view.
     */
    public static boolean isPostback() {
        FacesContext context = FacesContext.getCurrentInstance();
        return context.getRenderKit().getResponseStateManager().isPostback(context);
    }

    /**
     * Whether messages of severity ERROR or worse are queued.
     */
    public static boolean hasErrorMessages(FacesContext context) {
        FacesMessage.Severity severity = context.getMaximumSeverity();
        return severity != null && severity.compareTo(FacesMessage.SEVERITY_ERROR) >= 0;
    }

    /**
     * Clears the submitted and local values of every input in the component's subtree, the
     * component included.
     */
    public static void resetValue(UIComponent component) {
        if (component instanceof EditableValueHolder) {
            EditableValueHolder input = (EditableValueHolder) component;
            input.setSubmittedValue(null);
            input.setValue(null);
            input.setLocalValueSet(false);
        }
        for (Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
            resetValue(it.next());
        }
    }
}
