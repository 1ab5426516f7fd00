/*
 * Checks that the code a user typed matches the captcha code stored in the session under a
 * configurable attribute name. validate reads the stored code through getCaptchaCode, which
 * handles a plain HttpSession, a PortletSession and the JBoss portlet bridge's session wrapper. It
 * then compares the two codes case-insensitively. On a mismatch it clears the submitted value and
 * raises an error-level ValidatorException with a localized message. Only the attribute name is
 * saved and restored as component state.
 */
package pl.ralsalio.dynx.jsf.validators.captchaCode;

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

@SuppressWarnings("serial")
public class CaptchaCodeValidator implements Validator, StateHolder {

	private static final Logger logger = Logger.getLogger(CaptchaCodeValidator.class);

	public static final String VALIDATOR_ID = "captchaCodeValidator";

	private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.validators.captchaCode.CaptchaCodeValidator";

	private static final String INVALID_CODE_KEY_NAME = "pl.ralsalio.dynx.jsf.validators.captchaCode.CaptchaCodeValidator.InvalidCode";

	public static final String DEFAULT_CAPTCHA_SESSION_KEY_NAME = "CaptchaCode";

	/**
	 * Stays null until set, in which case getCaptchaSessionKeyName falls back to
	 * DEFAULT_CAPTCHA_SESSION_KEY_NAME.
	 */
	private String captchaSessionKeyName;

	public String getCaptchaSessionKeyName() {
		if (captchaSessionKeyName != null) {
			return captchaSessionKeyName;
		}
		return DEFAULT_CAPTCHA_SESSION_KEY_NAME;
	}

	public void setCaptchaSessionKeyName(final String captchaSessionKeyName) {
		this.captchaSessionKeyName = captchaSessionKeyName;
	}

	@Override
	public void validate(final FacesContext ctx, final UIComponent component, final Object value) throws ValidatorException {
		final String capchaCode = (String) value;
		final String generatedCapchaCode = getCaptchaCode();
		// The log lines record only whether each code is present, never the codes themselves.
		logger.debug("Try to validate captcha code ...");
		logger.debug("entered capcha code present: " + (capchaCode != null));
		logger.debug("generated capcha code present: " + (generatedCapchaCode != null));
		// Case is ignored, so a typed "ab3X" matches a stored "AB3x". A missing stored code (null)
		// never matches, so the check fails whenever no code can be found.
		if (!capchaCode.equalsIgnoreCase(generatedCapchaCode)) {
			if (component instanceof UIInput) {
				final UIInput input = (UIInput) component;
				// Clearing the submitted value makes the field render empty after a failed check
				// instead of showing the rejected code.
				input.setSubmittedValue(null);
			}
			final ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
			throwValidatorException(resourceManager.getResource(INVALID_CODE_KEY_NAME));
		}
	}

	@Override
	public Object saveState(final FacesContext ctx) {
		final Object[] componentState = new Object[1];
		// Stores the raw field, not the getter's result, so an unset name stays null after a
		// restore and still falls back to the default.
		componentState[0] = captchaSessionKeyName;
		return componentState;
	}

	@Override
	public void restoreState(final FacesContext ctx, final Object state) {
		final Object[] componentState = (Object[]) state;
		captchaSessionKeyName = (String) componentState[0];
	}

	@Override
	public boolean isTransient() {
		return false;
	}

	@Override
	public void setTransient(final boolean trans) {
		// Throws for any argument, including false.
		throw new RuntimeException("operation not supported");
	}

	private String getCaptchaCode() {
		final FacesContext ctx = FacesContext.getCurrentInstance();
		// Passing false means no session is created here. Without an existing session there is no
		// stored code, so validation fails.
		final Object session = ctx.getExternalContext().getSession(false);
		final String captchaSessionKeyName = getCaptchaSessionKeyName();
		if(session == null)
			return null;
		// The bridge wrapper is recognised by its class name, so the bridge classes are not needed
		// at compile time, and its stored code is read by reflection.
		if (session.getClass().getName().equals("org.jboss.portletbridge.context.ServletSessionWrapper")) {
			// read the HttpSession held in the portlet bridge's wrapper
			try {
				// The declared field "wrapped" holds the underlying HttpSession; setAccessible
				// allows reading it even if it is private.
				final Field wrappedField = session.getClass().getDeclaredField("wrapped");
				wrappedField.setAccessible(true);
				final HttpSession wrapped = (HttpSession) wrappedField.get(session);
				return (String) wrapped.getAttribute(captchaSessionKeyName);
			} catch (final Exception e) {
				// Any reflection or cast failure counts as no stored code, so validation fails
				// instead of the error propagating.
				return null;
			}
		}
		if (session instanceof HttpSession) {
			logger.debug("Try to get captch code from HttpSession attr " + captchaSessionKeyName);
			final HttpSession httpSession = (HttpSession) session;
			return (String) httpSession.getAttribute(captchaSessionKeyName);
		}

		if (session instanceof PortletSession) {
			logger.debug("Try to get captch code from PortletSession attr " + captchaSessionKeyName);
			final PortletSession portletSession = (PortletSession) session;
			// Application scope is tried first, then portlet scope, so a code stored in either
			// scope is found; if both hold a code, application scope wins.
			String code = (String) portletSession.getAttribute(captchaSessionKeyName, PortletSession.APPLICATION_SCOPE);
			if (code == null) {
				code = (String) portletSession.getAttribute(captchaSessionKeyName, PortletSession.PORTLET_SCOPE);
			}
			return code;
		}
		// Reached only when a session exists but is none of the handled types.
		throw new IllegalStateException("This validator works only in servlet or portlet environment.");
	}

	private void throwValidatorException(final String infoMessage) {
		final FacesMessage message = new FacesMessage();
		message.setDetail(infoMessage);
		message.setSummary(infoMessage);
		message.setSeverity(FacesMessage.SEVERITY_ERROR);
		throw new ValidatorException(message);
	}

}
