/*
 * JSF converter that maps request strings to and from constants of an enum whose class is named by
 * enumClassName. getAsObject loads that class by name and calls Enum.valueOf, while getAsString
 * writes the constant's name. The class name is kept in the view state through saveState and
 * restoreState, so it must be set before the first conversion and then survives postbacks.
 */
package pl.ralsalio.dynx.jsf.converters;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import org.apache.commons.lang.Validate;

import pl.ralsalio.dynx.jsf.ResourceManager;

public class EnumerationConverter implements Converter, StateHolder {

  private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.converters.EnumerationConverter";

  public static final String CONVERTER_ID = "enumerationConverter";

  /**
   * Key of the localized message reporting an unknown enum class, looked up in the bundle named by
   * I18N_BUNDLE_NAME.
   */
  public static final String ENUM_CLASS_NOT_FOUND_MSG_KEY = I18N_BUNDLE_NAME
      + ".EnumClassNotFound";

  private String enumClassName;

  public String getEnumClassName() {
    return enumClassName;
  }

  public void setEnumClassName(String enumClassName) {
    this.enumClassName = enumClassName;
  }

  @SuppressWarnings("unchecked")
  public Object getAsObject(FacesContext ctx, UIComponent component,
      String value) {
    // Empty input converts to null instead of failing, so an unselected field yields no constant.
    if (value == null || value.isEmpty()) {
      return null;
    }

    String enumClassName = getEnumClassName();

    // An unset class name fails with IllegalArgumentException from Validate, not with a
    // ConverterException.
    Validate.notEmpty(enumClassName,
        "Enum class name must be not null nor empty.");

    Class<? extends Enum> enumClass;
    try {
      enumClass = (Class<? extends Enum>) Class.forName(enumClassName);
    } catch (ClassNotFoundException e) {
      ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
      String formattedMsg = MessageFormat.format(resourceManager
          .getResource(ENUM_CLASS_NOT_FOUND_MSG_KEY), enumClassName);
      // throwConverterException always throws; the return only satisfies the compiler.
      throwConverterException(formattedMsg);
      return null;
    }
    // A name with no matching constant makes Enum.valueOf throw IllegalArgumentException, passed
    // on as a ConverterException; e.g. "RED" succeeds only if the enum declares RED.
    try {
      return Enum.valueOf(enumClass, value);
    } catch (IllegalArgumentException e) {
      throwConverterException(e.getMessage());
      return null;
    }
  }

  public String getAsString(FacesContext ctx, UIComponent component,
      Object value) {
    if (value == null) {
      return null;
    }
    // A constant is written by its name, which getAsObject reads back even where toString is
    // overridden.
    return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
  }

  // StateHolder implementation

  public Object saveState(FacesContext facesContext) {
    // A one-element array; restoreState reads index 0 back, so both methods must keep the same
    // layout.
    Object[] converterState = new Object[1];
    converterState[0] = enumClassName;
    return converterState;
  }

  public void restoreState(FacesContext facesContext, Object state) {
    Object[] converterState = (Object[]) state;
    enumClassName = (String) converterState[0];
  }

  public boolean isTransient() {
    return false;
  }

  public void setTransient(boolean trans) {
    if (trans) {
      throw new UnsupportedOperationException(
          "Enumeration converter cannot be transient");
    }
  }

  private void throwConverterException(String message) {
    FacesMessage msg = new FacesMessage();
    msg.setDetail(message);
    msg.setSummary(message);
    msg.setSeverity(FacesMessage.SEVERITY_ERROR);
    throw new ConverterException(msg);
  }
}
