/*
 * Extends the Tomahawk command link with three properties: showWaitLabel, enabledStyleClass and
 * disabledStyleClass. Their getters read through ComponentUtils.getComponentProperty with defaults
 * of TRUE, "" and "". getOnclick appends a wait-label call to any existing handler. getStyleClass
 * joins an extra class, the base class and the enabled or disabled class according to
 * isDisabled(). The three locally set fields travel with the component state through saveState and
 * restoreState.
 */
package pl.ralsalio.dynx.jsf.components.commandLink;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;
import pl.ralsalio.dynx.lang.StringUtils;

public class HtmlCommandLink extends org.apache.myfaces.component.html.ext.HtmlCommandLink {

  public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.commandLink.HtmlCommandLink";
  public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.commandLink.HtmlCommandLink";

  /**
   * These fields stay null until a setter runs. They are the values saved with the component
   * state, while the getters supply defaults.
   */
  private Boolean showWaitLabel;
  private String enabledStyleClass;
  private String disabledStyleClass;

  public HtmlCommandLink() {
    // Every link blurs itself on focus unless a later setOnfocus replaces this value.
    setOnfocus("blur();");
    setRendererType(HtmlCommandLinkRenderer.class.getName());
  }

  public boolean isShowWaitLabel() {
    return ComponentUtils.getComponentProperty(this, "showWaitLabel", Boolean.TRUE);
  }

  public void setShowWaitLabel(boolean showWaitLabel) {
    this.showWaitLabel = showWaitLabel;
  }

  public String getEnabledStyleClass() {
    return ComponentUtils.getComponentProperty(this, "enabledStyleClass", "");
  }

  public void setEnabledStyleClass(String enabledStyleClass) {
    this.enabledStyleClass = enabledStyleClass;
  }

  public String getDisabledStyleClass() {
    return ComponentUtils.getComponentProperty(this, "disabledStyleClass", "");
  }

  public void setDisabledStyleClass(String disabledStyleClass) {
    this.disabledStyleClass = disabledStyleClass;
  }

  /**
   * The existing handler runs first. For example, onclick "save();" with showWaitLabel true
   * returns "save();openWaitLabel();", while no handler and showWaitLabel false returns an empty
   * string rather than null.
   */
  @Override
  public String getOnclick() {
    String onclick = super.getOnclick();
    StringBuilder sb = new StringBuilder();
    if (onclick != null && !onclick.isEmpty()) {
      sb.append(onclick);
    }
    if (isShowWaitLabel()) {
      sb.append("openWaitLabel();");
    }
    return sb.toString();
  }

  /**
   * The order is the extra class, then the base class, then exactly one of the enabled and
   * disabled classes. For example, base "link", enabled "on", disabled "off" and disabled=true
   * give "link off". Returns null when no class applies.
   */
  @Override
  public String getStyleClass() {

    String styleClass = super.getStyleClass();
    String enabledStyleClass = getEnabledStyleClass();
    String disabledStyleClass = getDisabledStyleClass();
    String additionalStyleClass = getAdditionalStyleClass();
    boolean disabled = isDisabled();
    List<String> classes = new ArrayList<String>();

    if (additionalStyleClass != null && !additionalStyleClass.isEmpty()) {
      classes.add(additionalStyleClass);
    }

    if (styleClass != null && !styleClass.isEmpty()) {
      classes.add(styleClass);
    }

    if (disabled == false && enabledStyleClass != null && !enabledStyleClass.isEmpty()) {
      classes.add(enabledStyleClass);
    }

    if (disabled == true && disabledStyleClass != null && !disabledStyleClass.isEmpty()) {
      classes.add(disabledStyleClass);
    }

    if (classes.size() > 0) {
      return StringUtils.implode(" ", classes);
    }

    return null;
  }

  /**
   * Subclasses can override this to prepend a class; the null default adds nothing.
   */
  protected String getAdditionalStyleClass() {
    return null;
  }

  @Override
  public Object saveState(FacesContext ctx) {
    Object[] componentState = new Object[5];
    // Slot 0 holds the superclass state, and restoreState reads the fields back from the same
    // indices, so both methods must change together.
    componentState[0] = super.saveState(ctx);
    componentState[1] = showWaitLabel;
    componentState[2] = enabledStyleClass;
    componentState[3] = disabledStyleClass;
    return componentState;
  }

  @Override
  public void restoreState(FacesContext ctx, Object state) {
    Object[] componentState = (Object[]) state;
    super.restoreState(ctx, componentState[0]);
    showWaitLabel = (Boolean) componentState[1];
    enabledStyleClass = (String) componentState[2];
    disabledStyleClass = (String) componentState[3];
  }

  public String getFamily() {
    return COMPONENT_FAMILY;
  }
}
