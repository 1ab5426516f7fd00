/*
 * Validates an optional PESEL field: blank input passes, and anything else is run through
 * Pesel.validate. Each of its four failure exceptions maps to its own localized error message. The
 * type of exception caught decides the message key, and a shared helper wraps that text in an
 * error-level FacesMessage and throws it.
 */
package pl.ralsalio.dynx.jsf.validators.pesel;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.person.Pesel;
import pl.ralsalio.dynx.person.PeselInvalidBadBirthDate;
import pl.ralsalio.dynx.person.PeselInvalidBadControlNumber;
import pl.ralsalio.dynx.person.PeselInvalidBadLength;
import pl.ralsalio.dynx.person.PeselInvalidBadPattern;

public class PeselValidator implements Validator {
	public static final String VALIDATOR_ID = "peselValidator";
	private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.validators.pesel.PeselValidator";
	
	/**
	 * Resource keys, one per failure exception and named after it, which unlike the other
	 * validators here carry no bundle-name prefix.
	 */
	private class MessageExceptions {
		public static final String PeselInvalidBadLength = "PeselInvalidBadLength";
		public static final String PeselInvalidBadBirthDate = "PeselInvalidBadBirthDate";
		public static final String PeselInvalidBadControlNumber = "PeselInvalidBadControlNumber";
		public static final String PeselInvalidBadPattern = "PeselInvalidBadPattern";
	}

	@Override
	public void validate(FacesContext ctx, UIComponent component, Object value)
			throws ValidatorException {
		String peselStr = (String) value;
		// Null and empty values return at once, so an empty field never fails this check.
		if (peselStr == null || peselStr.isEmpty()) { return; }
		
		// The manager is built only for non-blank input, once per validation call.
		ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
		
		try {
			Pesel.validate(peselStr);
		} catch (PeselInvalidBadLength e) {
			throwValidatorException(resourceManager.getResource(MessageExceptions.PeselInvalidBadLength));
		} catch (PeselInvalidBadBirthDate e) {
			throwValidatorException(resourceManager.getResource(MessageExceptions.PeselInvalidBadBirthDate));
		} catch (PeselInvalidBadControlNumber e) {
			throwValidatorException(resourceManager.getResource(MessageExceptions.PeselInvalidBadControlNumber));
		} catch (PeselInvalidBadPattern e) {
			throwValidatorException(resourceManager.getResource(MessageExceptions.PeselInvalidBadPattern));
		}
	}
	
	private void throwValidatorException(String message) {
		FacesMessage msg = new FacesMessage();
		msg.setDetail(message);
		msg.setSummary(message);
		msg.setSeverity(FacesMessage.SEVERITY_ERROR);
		
		// The same text fills both summary and detail, so either display form shows it.
		throw new ValidatorException(msg);
	}
}
