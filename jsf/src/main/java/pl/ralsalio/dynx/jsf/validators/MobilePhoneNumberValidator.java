/*
 * Rejects a mobile phone number that PolishMobilePhoneNumber either refuses to construct or
 * reports as not valid, answering both cases with the same localized message whose {0} is the
 * entered text. It holds no fields and does not implement StateHolder, so nothing needs saving
 * between requests.
 */
package pl.ralsalio.dynx.jsf.validators;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.contact.phone.PhoneNumberMalformed;
import pl.ralsalio.dynx.contact.phone.PolishMobilePhoneNumber;
import pl.ralsalio.dynx.jsf.ResourceManager;

/**
 * MobilePhoneValidator
 * Validates polish mobile phone numbers
 */
public class MobilePhoneNumberValidator implements Validator {

	public final static String VALIDATOR_ID = "mobilePhoneNumberValidator";
	
	private static final String I18N_BUNDLE_NAME =
			"pl.ralsalio.dynx.jsf.validators.MobilePhoneNumberValidator";
	
	private static final String PHONE_NUMBER_MALFORMED = 
			I18N_BUNDLE_NAME + ".phoneNumberMalformed";
	
	@Override
	public void validate(FacesContext ctx, 
						 UIComponent component, 
						 Object value)
			throws ValidatorException {
		
		// The cast assumes the component delivers a String, so any converter on the field must
		// produce one.
		String strPhoneNumber = (String)value;
		
		try {
			PolishMobilePhoneNumber phoneNumber = 
					new PolishMobilePhoneNumber(strPhoneNumber);
			if(!phoneNumber.isValid()) {
				ResourceManager resourceManager = 
						new ResourceManager(I18N_BUNDLE_NAME);
				// Both failure paths build the message the same way, so a change to the text or
				// its arguments belongs in both places.
				String message = 
					MessageFormat.format(
							resourceManager.getResource(
									PHONE_NUMBER_MALFORMED), 
							strPhoneNumber);
				throwValidatorException(message);
			}
		} catch(PhoneNumberMalformed e) {
			ResourceManager resourceManager = 
					new ResourceManager(I18N_BUNDLE_NAME);
			String message = MessageFormat.format(
					resourceManager.getResource(PHONE_NUMBER_MALFORMED), 
					strPhoneNumber);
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
