/*
 * Rejects values that are not valid Polish mobile numbers by parsing them into
 * PolishMobilePhoneNumber. There are two failure routes: a parsed number that reports itself
 * invalid, and a constructor that throws PhoneNumberMalformed. Both produce the same localized
 * message with the entered text filled in, raised as an error-level ValidatorException.
 */
package pl.ralsalio.dynx.jsf.validators.phoneNumber;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.contact.phone.PhoneNumberMalformed;
import pl.ralsalio.dynx.contact.phone.PolishMobilePhoneNumber;
import pl.ralsalio.dynx.jsf.ResourceManager;

public class MobilePhoneNumberValidator implements Validator {
	public static final String VALIDATOR_ID = "mobilePhoneNumberValidator";
	private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.validators.phoneNumber.MobilePhoneNumberValidator";
	private static final String PHONE_NUMBER_MALFORMED = I18N_BUNDLE_NAME + ".phoneNumberMalformed";

	@Override
	public void validate(FacesContext ctx, UIComponent component, Object value)
			throws ValidatorException {
		String strPhoneNumber = (String) value;
		try {
			// Null and empty values are not screened out first, so they go through the same
			// parsing as any other input.
			PolishMobilePhoneNumber phoneNumber =  new PolishMobilePhoneNumber(strPhoneNumber);
			if (!phoneNumber.isValid()) {
				ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
				// The bundle text is used as a MessageFormat pattern whose {0}, if present,
				// receives the entered number exactly as typed.
				String message = MessageFormat.format(resourceManager.getResource(PHONE_NUMBER_MALFORMED), strPhoneNumber);
				
				throwValidatorException(message);
			}
		} catch (PhoneNumberMalformed exception) {
			ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
			String message = MessageFormat.format(resourceManager.getResource(PHONE_NUMBER_MALFORMED), strPhoneNumber);
			
			throwValidatorException(message);
		}
	}
	
    private void throwValidatorException(String infoMessage) {
		FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		
		throw new ValidatorException(message);
	}
}
