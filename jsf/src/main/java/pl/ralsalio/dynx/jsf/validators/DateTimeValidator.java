/*
 * Checks that a textual input fits a SimpleDateFormat pattern, first by comparing lengths and then
 * by parsing, and throws a localized message naming the input when either step fails. The pattern
 * defaults to dd-MM-yyyy and is the only state saved across requests.
 */
package pl.ralsalio.dynx.jsf.validators;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.jsf.ResourceManager;

/**
 * JSF validator for dateTime String values.
 */
public class DateTimeValidator implements Validator, StateHolder {

	private final static String i18nBundleName = 
			"pl.ralsalio.dynx.jsf.validators.DateTimeValidator";
	
	public final static String DefaultDateTimePattern = "dd-MM-yyyy";
	
	/**
	 * Null means the default pattern; the setter refuses null, so only a fresh instance or
	 * restoreState leaves it null.
	 */
	String dateTimePattern;
	
	
	public String getDateTimePattern() {
		if(dateTimePattern != null) return dateTimePattern;
		return DefaultDateTimePattern;
	}
	
	public void setDateTimePattern(String dateTimePattern) {
		if(dateTimePattern == null) {
			throw new NullPointerException("pattern must not be null");
		}
		this.dateTimePattern = dateTimePattern;
	}
	
	@Override
	public void validate(FacesContext ctx, UIComponent component, Object value)
			throws ValidatorException {
		if(value == null) return;
		String dateTimePattern = this.getDateTimePattern();
		// A quick length gate: with dd-MM-yyyy (10 characters) a 9-character input is rejected
		// here, and since signalInvalidDateTime always throws, parsing is then not reached.
		if(value.toString().length() != dateTimePattern.length()) {
			this.signalInvalidDateTime(value);
		}
		// A new formatter per call, as SimpleDateFormat instances are not thread-safe; strict, so
		// a day 32 or month 13 is refused instead of rolled over.
		SimpleDateFormat format = new SimpleDateFormat(dateTimePattern);
		format.setLenient(false);
		try {
			format.parse(value.toString());
		} catch(Exception e) {
			this.signalInvalidDateTime(value);
		}
	}

	private void signalInvalidDateTime(Object value) {
		ResourceManager resourceManager = new ResourceManager(i18nBundleName);
		String detailMessage = resourceManager.getResource(
				"pl.ralsalio.dynx.jsf.validators.DateTimeValidator." + 
						"notValidDateTime");
		FacesMessage message = new FacesMessage();
		// The bundle text is a MessageFormat pattern whose {0} receives the raw input; unlike the
		// other validators only the detail is set here, not the summary.
		message.setDetail(new MessageFormat(detailMessage).format(
					new Object[] {value},
					new StringBuffer(), 
					null).toString());
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}
	
	
	@Override
	public Object saveState(FacesContext ctx) {
		Object[] validatorState = new Object[1];
		validatorState[0] = dateTimePattern;
		return validatorState;
	}
	
	@Override
	public void restoreState(FacesContext ctx, Object state) {
		Object[] validatorState = (Object[])state;
		dateTimePattern = (String)validatorState[0];
	}
	
	@Override
	public boolean isTransient() {
		return false;
	}
	
	@Override
	public void setTransient(boolean trans) {
		throw new UnsupportedOperationException("Setting transient " +
				"not supported.");
	}
}
