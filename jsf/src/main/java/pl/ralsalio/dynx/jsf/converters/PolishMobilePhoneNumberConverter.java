/*
 * Converts text to a PolishMobilePhoneNumber and formats it back with a fixed pattern. Malformed
 * input becomes a ConverterException with a localized message, and blank input becomes null.
 */
package pl.ralsalio.dynx.jsf.converters;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import pl.ralsalio.dynx.contact.phone.PhoneNumberMalformed;
import pl.ralsalio.dynx.contact.phone.PolishMobilePhoneNumber;
import pl.ralsalio.dynx.jsf.ResourceManager;

public class PolishMobilePhoneNumberConverter implements Converter {
  
  private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.converters.PolishMobilePhoneNumberConverter";

  public static final String PHONE_NUMBER_MALFORMED_MSG_KEY = I18N_BUNDLE_NAME
      + ".PhoneNumberMalformed";

  public static final String CONVERTER_ID = "polishMobilePhoneNumberConverter";

  public Object getAsObject(FacesContext ctx, UIComponent component,
      String value) {
    if (value == null || value.isEmpty()) {
      return null;
    }

    // Stays null only if construction fails, and by then throwConverterException has already
    // thrown.
    PolishMobilePhoneNumber mobilePhoneNumber = null;
    try {
      mobilePhoneNumber = new PolishMobilePhoneNumber(value);
    } catch (PhoneNumberMalformed e) {
      ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
      throwConverterException(resourceManager.getResource(PHONE_NUMBER_MALFORMED_MSG_KEY));
    }

    return mobilePhoneNumber;
  }

  public String getAsString(FacesContext ctx, UIComponent component,
      Object value) {
    if (value == null) {
      return null;
    }

    // A value of the wrong type fails with IllegalArgumentException, not ClassCastException.
    if (value instanceof PolishMobilePhoneNumber) {
      PolishMobilePhoneNumber phoneNumber = (PolishMobilePhoneNumber) value;
      // PolishMobilePhoneNumber.format supplies the positional arguments 1 and 2, giving text of
      // the form +X.Y.
      return phoneNumber.format("+%1$s.%2$s");
    } else
      throw new IllegalArgumentException(
          "Value must be instance of PolishMobilePhoneNumber");
  }

  /**
   * Always throws; getAsObject relies on this so it never returns the null number.
   */
  private void throwConverterException(String message) {
    FacesMessage msg = new FacesMessage();
    msg.setDetail(message);
    msg.setSummary(message);
    msg.setSeverity(FacesMessage.SEVERITY_ERROR);
    throw new ConverterException(msg);
  }
}
