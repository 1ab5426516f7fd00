/*
 * Checks that a submitted value's text form is a date in a configurable SimpleDateFormat pattern,
 * dd-MM-yyyy by default. validate first requires the text to be exactly as long as the pattern,
 * then requires SimpleDateFormat.parse to succeed. Either failure raises an error-level
 * ValidatorException whose detail is a localized message with the value inserted. The pattern is
 * the only saved state.
 */
package pl.ralsalio.dynx.jsf.validators.datetime;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.jsf.ResourceManager;

public class DateTimeValidator implements Validator, StateHolder {

	private static final String i18nBundleName = "pl.ralsalio.dynx.jsf.validators.datetime.DateTimeValidator";
	public static final String DefaultDateTimePattern = "dd-MM-yyyy";

	/**
	 * Null means DefaultDateTimePattern is used. The setter refuses null, so null arises only when
	 * the pattern was never set or was restored as null.
	 */
	String dateTimePattern;

	public String getDateTimePattern() {
		if (dateTimePattern != null) {
			return dateTimePattern;
		}
		return DefaultDateTimePattern;
	}

	public void setDateTimePattern(final String dateTimePattern) {
		if (dateTimePattern == null) {
			throw new NullPointerException("pattern must not be null");
		}
		this.dateTimePattern = dateTimePattern;
	}

	@Override
	public void validate(final FacesContext ctx, final UIComponent component, final Object value)
			throws ValidatorException {
		if (value == null) {
			return;
		}
		final String dateTimePattern = getDateTimePattern();
		// Text and pattern lengths must match exactly: with dd-MM-yyyy (10 characters),
		// "01-02-2020" passes this step while "1-2-2020" (8) fails. The check also rejects
		// trailing text that parse would otherwise ignore after a valid prefix.
		if (value.toString().length() != dateTimePattern.length()) {
			signalInvalidDateTime(value);
		}
		// A new instance is made per call, so no SimpleDateFormat, which is not thread-safe, is
		// shared between requests; strict, so a day 31 of February or a month 13 is refused
		// instead of rolled over.
		final SimpleDateFormat format = new SimpleDateFormat(dateTimePattern);
		format.setLenient(false);
		try {
			format.parse(value.toString());
		} catch (final Exception e) {
			signalInvalidDateTime(value);
		}
	}

	private void signalInvalidDateTime(final Object value) {
		final ResourceManager resourceManager = new ResourceManager(i18nBundleName);
		final String detailMessage = resourceManager
				.getResource("pl.ralsalio.dynx.jsf.validators.datetime.DateTimeValidator.notValidDateTime");
		final FacesMessage message = new FacesMessage();
		// The localized text is a MessageFormat pattern whose {0} receives the submitted value;
		// only the detail is set, and the summary is left unset.
		message.setDetail(
				new MessageFormat(detailMessage).format(
						new Object[] { value },
						new StringBuffer(),
						null).toString());
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}

	@Override
	public Object saveState(final FacesContext ctx) {
		final Object[] validatorState = new Object[1];
		// The raw field is saved, so an unset pattern restores as null and keeps using the
		// default.
		validatorState[0] = dateTimePattern;
		return validatorState;
	}

	@Override
	public void restoreState(final FacesContext ctx, final Object state) {
		final Object[] validatorState = (Object[]) state;
		dateTimePattern = (String) validatorState[0];
	}

	@Override
	public boolean isTransient() {
		return false;
	}

	@Override
	public void setTransient(final boolean trans) {
		// Throws for every argument, including false.
		throw new UnsupportedOperationException("Setting transient not supported.");
	}

}
