/*
 * Converts between form text and PolishMobilePhoneNumber for JSF inputs. getAsObject builds a
 * number from non-empty text and turns a PhoneNumberMalformed rejection into an error-level
 * ConverterException with a localized message. getAsString formats a number with a fixed pattern
 * and refuses any other type.
 */
package pl.ralsalio.dynx.jsf.converters.polishMobilePhoneNumber;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

import pl.ralsalio.dynx.contact.phone.PhoneNumberMalformed;
import pl.ralsalio.dynx.contact.phone.PolishMobilePhoneNumber;
import pl.ralsalio.dynx.jsf.ResourceManager;

public class PolishMobilePhoneNumberConverter implements Converter {

    private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.converters.polishMobilePhoneNumber.PolishMobilePhoneNumberConverter";

    /**
     * Bundle key looked up when the text cannot be parsed into a number.
     */
    public static final String PHONE_NUMBER_MALFORMED_MSG_KEY = "pl.ralsalio.dynx.jsf.converters.polishMobilePhoneNumber.PolishMobilePhoneNumberConverter.PhoneNumberMalformed";

    public static final String CONVERTER_ID = "polishMobilePhoneNumberConverter";

    public Object getAsObject(final FacesContext ctx, final UIComponent component, final String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        PolishMobilePhoneNumber mobilePhoneNumber = null;
        try {
            mobilePhoneNumber = new PolishMobilePhoneNumber(value);
        } catch (final PhoneNumberMalformed e) {
            // The bundle is loaded only on the failure path, so valid input needs no resource
            // lookup.
            final ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
            throwConverterException(resourceManager.getResource(PHONE_NUMBER_MALFORMED_MSG_KEY));
        }
        // Non-null whenever this line is reached, because the catch branch always ends in a thrown
        // ConverterException.
        return mobilePhoneNumber;
    }

    public String getAsString(final FacesContext ctx, final UIComponent component, final Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof PolishMobilePhoneNumber) {
            final PolishMobilePhoneNumber phoneNumber = (PolishMobilePhoneNumber) value;
            // The pattern has two positional placeholders, %1$s and %2$s, that
            // PolishMobilePhoneNumber.format fills. The output starts with a plus sign and joins
            // the two parts with a dot.
            return phoneNumber.format("+%1$s.%2$s");
        }
        // A value of another type reaches this method from the page setup, not from user input, so
        // it gets an IllegalArgumentException instead of a ConverterException.
        throw new IllegalArgumentException("Value must be instance of PolishMobilePhoneNumber");
    }

    private void throwConverterException(final String message) {
        final FacesMessage msg = new FacesMessage();
        msg.setDetail(message);
        msg.setSummary(message);
        msg.setSeverity(FacesMessage.SEVERITY_ERROR);
        throw new ConverterException(msg);
    }

}
