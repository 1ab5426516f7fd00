/*
 * Abstract Div subclass acting as a naming container; returning false from getRendersChildren lets
 * JSF encode each child itself. Fields marked with XhtmlComponentReference are bound to the
 * children of those ids. configureChildComponents runs at the first encodeBegin, when the children
 * built from the template exist, and never again for this view (a flag kept in the saved state), so
 * what action listeners change on the children survives to the next render. After the view is
 * restored on a postback the references are bound again to the restored children.
 */
package pl.ralsalio.dynx.jsf.components.xhtmlComponent;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.myfaces.custom.div.Div;

import pl.ralsalio.dynx.beanutils.ClassUtils;

/**
 * Simple wrapper type for {@link Div}
 */
public abstract class XhtmlComponent extends Div implements NamingContainer {

    private boolean childComponentsConfigured = false;

    @Override
    public boolean getRendersChildren() {
        return false;
    }

    /**
     * Binds every field of this class and its superclasses marked with XhtmlComponentReference to
     * the child component of that id. Subclasses override it to set up the children further and call
     * it first.
     *
     * @throws XhtmlComponentNotFoundException when there is no child of such an id
     */
    protected void configureChildComponents() {
        bindComponentReferences();
    }

    private void bindComponentReferences() {
        for (Field field : ClassUtils.getAllFields(getClass())) {
            XhtmlComponentReference reference = field.getAnnotation(XhtmlComponentReference.class);
            if (reference == null) {
                continue;
            }
            UIComponent component = findComponent(reference.id());
            if (component == null) {
                throw new XhtmlComponentNotFoundException("Component of id '" + reference.id()
                        + "' referenced by " + getClass().getName() + " has not been found");
            }
            if (!ClassUtils.isPublic(getClass(), field)) {
                field.setAccessible(true);
            }
            try {
                field.set(this, component);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void encodeBegin(FacesContext context) throws IOException {
        if (!childComponentsConfigured) {
            configureChildComponents();
            childComponentsConfigured = true;
        }
        super.encodeBegin(context);
    }

    @Override
    public void processRestoreState(FacesContext context, Object state) {
        // The children are restored by the super call, so the references can be bound after it.
        super.processRestoreState(context, state);
        if (childComponentsConfigured) {
            bindComponentReferences();
        }
    }

    @Override
    public Object saveState(FacesContext context) {
        return new Object[] {super.saveState(context), childComponentsConfigured };
    }

    @Override
    public void restoreState(FacesContext context, Object state) {
        Object[] componentState = (Object[]) state;
        super.restoreState(context, componentState[0]);
        childComponentsConfigured = (Boolean) componentState[1];
    }
}
