/*
 * Read-only EL value expression that yields the UIComponent passed to its constructor. On
 * serialization only the component's absolute id is written, with writeUTF. After deserialization,
 * or when the held component belongs to an earlier request's view, getValue looks the component up
 * in the current view root by that id and caches the result.
 * Equality and hashing depend on the id alone: the held component's, else the one read.
 */
package pl.ralsalio.dynx.jsf.components.xhtmlComponent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.el.ELContext;
import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;

/**
 * Simple expression {@code #{parent}} that resolves to the {@link UIComponent}
 * instance that represents the parent of tag handler.
 * 
 */
public class XhtmlParentComponentValueExpression extends ValueExpression {

  private static final long serialVersionUID = 8834443074959477267L;
  
  public static final String VARIABLE_NAME = "parent";

  /**
   * Holds the live component; it is null after deserialization until getValue resolves it again,
   * and getValue replaces it when it is not in the current view.
   */
  private UIComponent component;
  /**
   * Assigned in writeObject and readObject, and in getValue before a lookup.
   */
  private String componentId;

  public XhtmlParentComponentValueExpression(UIComponent component) {
    if (component == null) {
      throw new NullPointerException("component must not be null");
    }
    this.component = component;
  }

  @Override
  public Object getValue(ELContext elContext) {
    FacesContext ctx = FacesContext.getCurrentInstance();
    UIViewRoot viewRoot = ctx.getViewRoot();
    if (component != null) {
      UIComponent root = component;
      while (root.getParent() != null) {
        root = root.getParent();
      }
      // Still being built, or in the current view: else it is an earlier request's instance (server
      // state saving restores the view as new instances and keeps this expression), looked up anew.
      if (!(root instanceof UIViewRoot) || root == viewRoot) {
        return component;
      }
      componentId = ComponentUtils.getAbsoluteComponentId(component);
    }
    
    // The result is cached in component, so the lookup runs once after deserialization;
    // findComponent returns null when the id is not in the current view.
    component = viewRoot.findComponent(componentId);
    return component;
  }

  @SuppressWarnings("unchecked")
  public Class getExpectedType() {
    return UIComponent.class;
  }

  @SuppressWarnings("unchecked")
  public Class getType(ELContext elContext) {
    return UIComponent.class;
  }

  @Override
  public void setValue(ELContext elContext, Object value) {
    // Any assignment fails, in line with isReadOnly returning true.
    throw new RuntimeException("Expression is read only");
  }

  public boolean isReadOnly(ELContext elContext) {
    return true;
  }

  public String getExpressionString() {
    return "#{" + VARIABLE_NAME + "}";
  }

  public boolean isLiteralText() {
    return false;
  }

  @Override
  public int hashCode() {
    return getComponentId().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof XhtmlParentComponentValueExpression) {
      XhtmlParentComponentValueExpression ve = (XhtmlParentComponentValueExpression) obj;
      return getComponentId().equals(ve.getComponentId());
    }
    return false;
  }

  /**
   * The held component's absolute id, else (after deserialization) the id that was read.
   */
  private String getComponentId() {
    return component != null ? ComponentUtils.getAbsoluteComponentId(component) : componentId;
  }

  /**
   * Writes only the id, never the component; when component is still null, the id read earlier is
   * written again.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    if (component != null) {
      componentId = ComponentUtils.getAbsoluteComponentId(component);
    }
    out.writeUTF(componentId);
  }

  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // Only the id is restored; component stays null until the first getValue call.
    componentId = in.readUTF();
  }
}
