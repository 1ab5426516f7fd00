/*
 * Checks a submitted password against a configured policy chain during JSF validation and turns
 * any failure into an error message. validate builds a candidate from the value and asks the chain
 * which policies it violates. It then throws a ValidatorException whose text is either a bundle
 * message, when the chain itself throws, or the joined requirement messages of the violated
 * policies. The chain is the only state, and saveState/restoreState carry it across requests so it
 * survives view restoration.
 */
package pl.ralsalio.dynx.jsf.validators.passwordPolicy;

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

public class PasswordPolicyValidator implements Validator, StateHolder {
	public static final String VALIDATOR_ID = "passwordPolicyValidator";
	private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.validators.passwordPolicy.PasswordPolicyValidator";
	private static final String PASSWORD_NOT_VALID_KEY_NAME = I18N_BUNDLE_NAME + ".PasswordNotValid";
	
	private ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
	
	private PasswordPolicyChain passwordPolicyChain;
	
	public PasswordPolicyChain getPasswordPolicyChain() {
		return passwordPolicyChain;
	}
	public void setPasswordPolicyChain(PasswordPolicyChain passwordPolicyChain) {
		this.passwordPolicyChain = passwordPolicyChain;
	}
	
	public void validate(FacesContext ctx, UIComponent component, Object value)
			throws ValidatorException {
		PasswordPolicyChain passwordPolicyChain = getPasswordPolicyChain();
		// With no chain set, every value passes, which is also the state right after construction.
		if (passwordPolicyChain == null) { return; }
		
		String password = (String) value;
		PasswordCandidate passwordCandidate = new PasswordCandidateImpl(password);
		List<PasswordPolicy> violatedPolicies = null;
		try {
			violatedPolicies = passwordPolicyChain.verify(passwordCandidate, null);
		} catch (PasswordException e) {
			// The helper always throws, so when verify fails, control never reaches the size check
			// with violatedPolicies still null.
			throwValidatorException(resourceManager.getResource(PASSWORD_NOT_VALID_KEY_NAME));
		}
		if (violatedPolicies.size() > 0) {
			StringBuilder detail = new StringBuilder();
			
			for (PasswordPolicy passwordPolicy : violatedPolicies) {
				// Requirement messages are appended in the list's order with no separator, so the
				// error text is all of them run together.
				detail.append(passwordPolicy.getRequirementsMessage());
			}
			
			throwValidatorException(detail.toString());
		}
	}
	
	/////////////////////////////////////////////////////////
	// SAVE/RESTORE STATE
   public Object saveState(FacesContext ctx) {        
        // The state is a one-element array holding the chain, and restoreState reads index 0 of
        // that same shape, so the two methods must change together.
        Object[] componentState = new Object[1];
        componentState[0] = passwordPolicyChain;
        return componentState;
    }
    
    public void restoreState(FacesContext ctx, Object state) {
        Object[] componentState = (Object[]) state;
        passwordPolicyChain = (PasswordPolicyChain) componentState[0];
    }
   
	/**
	 * Always false, so JSF keeps this validator's state between requests.
	 */
	public boolean isTransient() {
		return false;
	}
	
   public void setTransient(boolean trans) {
      throw new RuntimeException("operation not supported");
   }
   
	/////////////////////////////////////////////////////////
    // PRIVATE METHODS
	private void throwValidatorException(String infoMessage) {
		FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		
		throw new ValidatorException(message);
	}
}
