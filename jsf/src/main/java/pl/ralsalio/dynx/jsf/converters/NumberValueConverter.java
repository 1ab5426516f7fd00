/*
 * JSF converter that builds NumberValue objects from request text and applies an optional
 * emptyValue to each result. Commas are turned into dots before parsing, and an invalid number is
 * reported through a localized ConverterException. The emptyValue setting is saved and restored
 * with the view state.
 */
package pl.ralsalio.dynx.jsf.converters;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import pl.ralsalio.dynx.jsf.ResourceManager;

/**
 * JSF Converter for {@link NumberValue}
 * 
 */
public class NumberValueConverter implements Converter, StateHolder {

  private static final String i18nBundleName = "pl.ralsalio.dynx.jsf.converters.NumberValueConverter";

  private String emptyValue;

  public NumberValueConverter() {
    super();
  }

  public Object getAsObject(FacesContext ctx, UIComponent component,
      String value) {
    if (value != null) {
      // E.g. "3,14" becomes "3.14"; every comma is replaced, so "1,000,5" becomes "1.000.5" and
      // fails to parse.
      value = value.replace(',', '.');
    }
    try {
      // Null or empty input yields a blank NumberValue rather than null.
      NumberValue niv = new NumberValue(value);
      String emptyValue = getEmptyValue();
      // Only a non-empty setting overrides; otherwise the NumberValue keeps its own default of
      // "0".
      if (emptyValue != null && !emptyValue.isEmpty()) {
        niv.setEmptyValue(emptyValue);
      }
      return niv;
    } catch (NumberFormatException e) {
      ResourceManager resourceManager = new ResourceManager(i18nBundleName);
      String detailMessage = resourceManager.getResource(i18nBundleName
          + ".notValidNumber");
      FacesMessage message = new FacesMessage();
      // The message pattern receives the normalized input as argument {0}.
      message.setDetail(new MessageFormat(detailMessage).format(
          new Object[] {value}, new StringBuffer(), null).toString());
      message.setSeverity(FacesMessage.SEVERITY_ERROR);
      throw new ConverterException(message, e);
    }
  }

  public String getEmptyValue() {
    return emptyValue;
  }

  public void setEmptyValue(String emptyValue) {
    this.emptyValue = emptyValue;
  }

  public String getAsString(FacesContext ctx, UIComponent component,
      Object value) {
    // Returns the stored text, so the output shows what was entered.
    if (value != null) {
      return value.toString();
    } else {
      return null;
    }
  }

  // StateHolder implementation

  public boolean isTransient() {
    return false;
  }

  public void setTransient(boolean trans) {
    // Throws for any argument, even false.
    throw new UnsupportedOperationException("validator is not transient");
  }

  public Object saveState(FacesContext facesContext) {
    // A one-element array that restoreState reads back at index 0.
    return new Object[] {emptyValue};
  }

  public void restoreState(FacesContext facesContext, Object state) {
    Object[] converterState = (Object[]) state;
    emptyValue = (String) converterState[0];
  }
}
