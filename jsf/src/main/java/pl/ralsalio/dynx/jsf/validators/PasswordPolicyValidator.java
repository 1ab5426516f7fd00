/*
 * Checks a password input against a PasswordPolicyChain and rejects it with the requirement texts
 * of every violated policy. Without a chain the input passes. The chain is the only saved state;
 * the ResourceManager is rebuilt by the field initializer on each new instance, so it needs no
 * saving.
 */
package pl.ralsalio.dynx.jsf.validators;

import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.password.PasswordCandidate;
import pl.ralsalio.dynx.password.PasswordCandidateImpl;
import pl.ralsalio.dynx.password.PasswordException;
import pl.ralsalio.dynx.password.policy.PasswordPolicy;
import pl.ralsalio.dynx.password.policy.PasswordPolicyChain;

public class PasswordPolicyValidator 
			implements Validator, StateHolder {

	public static final String VALIDATOR_ID = "passwordPolicyValidator";
	
	private static final String I18N_BUNDLE_NAME 
		= "pl.ralsalio.dynx.jsf.validators.PasswordPolicyValidator";
	
	private static final String PASSWORD_NOT_VALID_KEY_NAME = 
			I18N_BUNDLE_NAME + ".PasswordNotValid";
	
	private ResourceManager resourceManager =  
			new ResourceManager(PasswordPolicyValidator.I18N_BUNDLE_NAME);
	
	/**
	 * Kept by reference in the saved state array, so it travels with the validator's state between
	 * requests.
	 */
	private PasswordPolicyChain passwordPolicyChain;
	
	
	public PasswordPolicyChain getPasswordPolicyChain() {
		return passwordPolicyChain;
	}

	public void setPasswordPolicyChain(PasswordPolicyChain passwordPolicyChain) {
		this.passwordPolicyChain = passwordPolicyChain;
	}

	@Override
	public void validate(FacesContext ctx, UIComponent component, Object value)
			throws ValidatorException {
		PasswordPolicyChain passwordPolicyChain = getPasswordPolicyChain();
		
		if(passwordPolicyChain == null) return;
		
		String password = (String) value;
		PasswordCandidate passwordCandidate = new PasswordCandidateImpl(password);
		
		List<PasswordPolicy> violatedPolicies = null;
		
		try {
			// The second argument is passed as null; a PasswordException is answered with the
			// bundle's generic not-valid message, and since throwValidatorException always throws,
			// the size check below is not reached in that case.
			violatedPolicies = passwordPolicyChain.verify(
					passwordCandidate, null);
		} catch(PasswordException e) {
			// internal password verification error
			this.throwValidatorException(resourceManager.getResource(
					PASSWORD_NOT_VALID_KEY_NAME));
		}
		
		// An empty list passes; otherwise the messages are joined with no separator, so with two
		// violated policies their texts appear back to back in one summary and detail.
		if(violatedPolicies.size() > 0) {
			StringBuilder detail = new StringBuilder();
			for(PasswordPolicy passwordPolicy : violatedPolicies) {
				detail.append(passwordPolicy.getRequirementsMessage());
			}
			this.throwValidatorException(detail.toString());
		}
	}
	

	@Override
	public Object saveState(FacesContext ctx) {
		Object[] componentState = new Object[1];
		componentState[0] = this.passwordPolicyChain;
		return componentState;
	}
	
	@Override
	public void restoreState(FacesContext ctx, Object state) {
		Object[] componentState = (Object[])state;
		this.passwordPolicyChain = (PasswordPolicyChain)componentState[0];
	}
	
	
	
	@Override
	public boolean isTransient() {
		return false;
	}
	
	@Override
	public void setTransient(boolean trans) {
		// Unlike the other validators' versions this throws for false too, so any call to
		// setTransient fails.
		throw new RuntimeException("operation not supported");
	}
	
	private void throwValidatorException(String infoMessage) {
		FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}
}
