/*
 * Checks a typed captcha against the code stored in the user's session, ignoring letter case, so
 * "ab3x" matches a stored "AB3X". getCaptchaCode reads the stored code from whichever session the
 * external context returns: a plain servlet session, a portlet session, or a portlet bridge
 * wrapper whose inner servlet session is reached by reflection. On a mismatch the input's
 * submitted value is cleared and a localized message from the class's bundle is thrown. Only the
 * session key name is kept as state across requests.
 */
package pl.ralsalio.dynx.jsf.validators;

import java.lang.reflect.Field;

import javax.faces.application.FacesMessage;
import javax.faces.component.StateHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import pl.ralsalio.dynx.jsf.ResourceManager;

public class CaptchaCodeValidator implements Validator, StateHolder {

	private static final Logger logger = 
			Logger.getLogger(CaptchaCodeValidator.class);
	
	public static final String VALIDATOR_ID = "captchaCodeValidator";
	private static final String I18N_BUNDLE_NAME 
		= "pl.ralsalio.dynx.jsf.validators.CaptchaCodeValidator";
	private static final String INVALID_CODE_KEY_NAME 
		= "pl.ralsalio.dynx.jsf.validators.CaptchaCodeValidator.InvalidCode";
	public static final String DEFAULT_CAPTCHA_SESSION_KEY_NAME = 
			"CaptchaCode";
	
	/**
	 * Null means the default key; saveState stores the raw field, so a restored null still falls
	 * back to the default.
	 */
	private String captchaSessionKeyName;
	
	
	public String getCaptchaSessionKeyName() {
		if(captchaSessionKeyName != null) return captchaSessionKeyName;
		return DEFAULT_CAPTCHA_SESSION_KEY_NAME;
	}
	
	public void setCaptchaSessionKeyName(String captchaSessionKeyName) {
		this.captchaSessionKeyName = captchaSessionKeyName;
	}

	@Override
	public void validate(FacesContext ctx, UIComponent component, Object value)
			throws ValidatorException {
		String capchaCode = (String) value;
		String generatedCapchaCode = this.getCaptchaCode();
		
		logger.debug("Try to validate captcha code ...");
		logger.debug("entered capcha code: '" + capchaCode +"'");
		logger.debug("generated capcha code: '" + generatedCapchaCode +"'");
		
		// A missing session or attribute yields null, and equalsIgnoreCase(null) is false, so the
		// entry is then always rejected; so is an empty entry (null).
		if(capchaCode == null || !capchaCode.equalsIgnoreCase(generatedCapchaCode)) {
			// invalid value, set submitted value to null for raw value
			if(component instanceof UIInput) {
				UIInput input = (UIInput) component;
				input.setSubmittedValue(null);
			}
			
			ResourceManager resourceManager = 
					new ResourceManager(CaptchaCodeValidator.I18N_BUNDLE_NAME);
			this.throwValidatorException(resourceManager.getResource(
					CaptchaCodeValidator.INVALID_CODE_KEY_NAME));
		}
	}
	
	@Override
	public Object saveState(FacesContext ctx) {
		Object[] componentState = new Object[1];
		componentState[0] = this.captchaSessionKeyName;
		return componentState;
	}

	@Override
	public void restoreState(FacesContext ctx, Object state) {
		Object[] componentState = (Object[])state;
		this.captchaSessionKeyName = (String)componentState[0];
	}

	@Override
	public boolean isTransient() {
		return false;
	}
	@Override
	public void setTransient(boolean trans) {
		throw new RuntimeException("operation not supported");
	}
	
	private String getCaptchaCode() {
		FacesContext ctx = FacesContext.getCurrentInstance();
		
		// Passing false avoids creating a session; with none present there is no stored code to
		// compare against.
		Object session = ctx.getExternalContext().getSession(false);
		
		String captchaSessionKeyName = this.getCaptchaSessionKeyName();
		if(session == null) {
			return null;
		}
		// Compared by class name, so no bridge class is referenced at compile time; this branch is
		// tested before the HttpSession one.
		if(session.getClass().getName().equals(
				"org.jboss.portletbridge.context.ServletSessionWrapper")) {
		    // read the wrapped HttpSession via reflection
		    try {
		    	 Field wrappedField = 
		    			 session.getClass().getDeclaredField("wrapped");
		         wrappedField.setAccessible(true);
		         HttpSession wrapped = (HttpSession) wrappedField.get(session);
		         return (String) wrapped.getAttribute(captchaSessionKeyName);
		    } catch(Exception e) {
		    	logger.error("Could not read the wrapped HttpSession", e);
		    	return null;
		    }
		} else if(session instanceof HttpSession) {
			logger.debug("Try to get captch code from HttpSession " +
					"attr " + captchaSessionKeyName);
			HttpSession httpSession = (HttpSession)session;
			return (String)httpSession.getAttribute(captchaSessionKeyName);
		} else if(session instanceof PortletSession) {
			logger.debug("Try to get captch code from PortletSession " +
					"attr " + captchaSessionKeyName);
			PortletSession portletSession = (PortletSession)session;
			// Application scope is read first; portlet scope is consulted only when that yields
			// null.
			String code = (String) portletSession.getAttribute(
					captchaSessionKeyName, PortletSession.APPLICATION_SCOPE);
			if(code == null) code = (String) portletSession
					.getAttribute(captchaSessionKeyName, 
							PortletSession.PORTLET_SCOPE);
			return code;
		}
		// Reached only when the session is none of the handled types.
		throw new IllegalStateException(
				"This validator works only in servlet or portlet environment.");
	}
	
	private void throwValidatorException(String infoMessage) {
		FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}
}
