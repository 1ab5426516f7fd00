/*
 * Rejects a Boolean input whose value differs from a configured required value, such as a checkbox
 * that must be ticked. The required value and an optional message text are fields that JSF saves
 * and restores between requests as a two-element array. The validator refuses to be marked
 * transient, so that state is always kept.
 */
package pl.ralsalio.dynx.jsf.validators.booleanValue;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

@SuppressWarnings("serial")
public class BooleanValueValidator implements Validator, StateHolder {

	public static final String REQUIRED_MESSAGE_ID = "pl.ralsalio.dynx.jsf.validators.booleanValue.BooleanValueValidator.REQUIRED";

	public static final String VALIDATOR_ID = "booleanValueValidator";

	/**
	 * Null means no constraint, and validate then accepts every value.
	 */
	private Boolean requiredValue;
	private String valueNotValidMsg;

	public Boolean getRequiredValue() {
		return requiredValue;
	}

	public void setRequiredValue(final Boolean requiredValue) {
		this.requiredValue = requiredValue;
	}

	public String getValueNotValidMsg() {
		return valueNotValidMsg;
	}

	public void setValueNotValidMsg(final String valueNotValidMsg) {
		this.valueNotValidMsg = valueNotValidMsg;
	}

	@Override
	public void validate(final FacesContext ctx, final UIComponent component, final Object value) throws ValidatorException {
		final Boolean requiredValue = getRequiredValue();
		// There is nothing to check when the input is empty or no required value was configured.
		if (value == null || requiredValue == null) {
			return;
		}
		// Only Boolean values are checked. With required TRUE, a value of FALSE fails, while the
		// String "false" passes unchecked.
		if (value instanceof Boolean && !value.equals(requiredValue)) {
			String msg = getValueNotValidMsg();
			if (msg == null || msg.isEmpty()) {
				// With no custom text, the message identifier itself becomes the shown text; it is
				// not looked up in a bundle here.
				msg = REQUIRED_MESSAGE_ID;
			}
			throwValidatorException(msg);
		}
	}

	@Override
	public Object saveState(final FacesContext facesContext) {
		final Object[] validatorState = new Object[2];
		// The index order must match restoreState: 0 holds requiredValue and 1 holds
		// valueNotValidMsg.
		validatorState[0] = requiredValue;
		validatorState[1] = valueNotValidMsg;
		return validatorState;
	}

	@Override
	public void restoreState(final FacesContext facesContext, final Object state) {
		final Object[] validatorState = (Object[]) state;
		requiredValue = (Boolean) validatorState[0];
		valueNotValidMsg = (String) validatorState[1];
	}

	@Override
	public boolean isTransient() {
		return false;
	}

	@Override
	public void setTransient(final boolean trans) {
		// Passing false is accepted as a no-op, consistent with isTransient; only true is refused.
		if (trans) {
			throw new UnsupportedOperationException("Enumeration converter cannot be transient");
		}
	}

	private void throwValidatorException(final String infoMessage) {
		final FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}

}
