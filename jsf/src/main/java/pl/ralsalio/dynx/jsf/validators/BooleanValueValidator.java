/*
 * Rejects a Boolean input that differs from a configured required value, raising an error-severity
 * message built from a custom text or a fixed key string. Both settings are carried across
 * requests by saveState and restoreState, which share a two-slot array, so the slot order in both
 * methods must stay in step.
 */
package pl.ralsalio.dynx.jsf.validators;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

public class BooleanValueValidator implements Validator, StateHolder {
	
	public final static String REQUIRED_MESSAGE_ID = 
			"pl.ralsalio.dynx.jsf.validators.BooleanValueValidator.REQUIRED";
	public final static String VALIDATOR_ID = "booleanValueValidator";
	
	/**
	 * When null, validate accepts every value, so leaving this unset turns the check off.
	 */
	private Boolean requiredValue;
	private String valueNotValidMsg;
	
	
	public Boolean getRequiredValue() {
		return this.requiredValue;
	}

	public void setRequiredValue(Boolean requiredValue) {
		this.requiredValue = requiredValue;
	}
	
	public String getValueNotValidMsg() {
		return valueNotValidMsg;
	}
	
	public void setValueNotValidMsg(String valueNotValidMsg) {
		this.valueNotValidMsg = valueNotValidMsg;
	}

	@Override
	public void validate(FacesContext ctx, UIComponent component, Object value)
			throws ValidatorException {
			
			Boolean requiredValue = this.getRequiredValue();
			
			if(value == null || requiredValue == null) {
				//  this validator check only -requiredValue- case, 
				//  use required=true property for check null case
				return;
			}
			// Values of any other type pass without a check; for example the string "true" is
			// never compared with Boolean.TRUE.
			if(value instanceof Boolean) {
				if(!value.equals(requiredValue)) {
					//  get value not valid message 
					String msg = this.getValueNotValidMsg();
					if(msg == null || msg.isEmpty()) {
						// The key constant itself becomes the shown text; no bundle lookup happens
						// here.
						msg = REQUIRED_MESSAGE_ID;
					}
					this.throwValidatorException(msg);
				}
			}
	}
	
	@Override
	public Object saveState(FacesContext facesContext) {
		// Slot 0 holds requiredValue and slot 1 the message; restoreState reads the same slots
		// back.
		Object[] validatorState = new Object[2];
		validatorState[0] = requiredValue;
		validatorState[1] = valueNotValidMsg;
		return validatorState;
}

	@Override
	public void restoreState(FacesContext facesContext, Object state) {
		Object[] validatorState = (Object[])state;
		requiredValue = (Boolean)validatorState[0];
		valueNotValidMsg = (String)validatorState[1];
}

	@Override
	public boolean isTransient() {
		return false;
	}

	@Override
	public void setTransient(boolean trans) {
		if (trans)
            throw new UnsupportedOperationException("Enumeration converter cannot be transient");
	}
	
	private void throwValidatorException(String infoMessage) {
		FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}
}
