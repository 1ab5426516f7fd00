/*
 * Builds a login form as a composite JSF component: identifier and password inputs plus a login
 * button, taken from the "loginButton" facet or created as a default command link. A click runs
 * onLoginBtnClicked, which passes the two submitted values to the onAuthenticate method expression
 * and, only when that returns true, passes the return URL to onRedirect. Each attribute getter
 * first uses a value set directly, then a value expression of the same name, then a default. When
 * secure login applies and the request is plain HTTP, the button's onclick rewrites the enclosing
 * form's action to an HTTPS postback URL. A return URL is taken from the request only if it is
 * relative or points at the same server, and only returnUrl and the two method expressions survive
 * saveState/restoreState.
 */
package pl.ralsalio.dynx.jsf.components.login;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.UICommand;
import javax.faces.component.UIComponent;
import javax.faces.component.UIForm;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.log4j.Logger;
import org.apache.myfaces.custom.submitOnEvent.SubmitOnEvent;

import pl.ralsalio.dynx.jsf.MethodActionListener;
import pl.ralsalio.dynx.jsf.ResourceManager;
import pl.ralsalio.dynx.jsf.components.composite.RestoreComponentReference;
import pl.ralsalio.dynx.jsf.components.composite.UICompositeComponent;

/**
 * Provides simple authentication component.
 */
public class UILogin extends UICompositeComponent {

	final protected static Logger logger = Logger.getLogger(UILogin.class);

	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.login.UILogin";

	public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.login.UILogin";

	public static final String LOGIN_BTN_FACET_NAME = "loginButton";

	public static final String RETURN_URL_PARAM_NAME = "returnUrl";

	private static final String I18N_BUNDLE_NAME = "pl.ralsalio.dynx.jsf.components.login.UILogin";

	private static final boolean DEFAULT_SECURE_LOGIN = true;

	private static final int DEFAULT_HTTPS_PORT = 443;

	private static final int DEFAULT_HTTP_PORT = 80;

	protected ResourceManager resourceManager = new ResourceManager(I18N_BUNDLE_NAME);

	/**
	 * Created in createChildControls; doAuthentication reads its submitted value as a String.
	 */
	@RestoreComponentReference
	private UIInput uiIdentifier;

	@RestoreComponentReference
	private UIInput uiPassword;

	/**
	 * Either the facet button or the generated link; createChildControls gives it the action
	 * listener, an optional onclick script and a fresh unique id.
	 */
	@RestoreComponentReference
	private UICommand uiLoginBtn;

	/**
	 * Null means the attribute was not set directly, so getOnAuthenticate falls back to an
	 * "onAuthenticateMethod" value expression.
	 */
	private MethodExpression onAuthenticateMethod;

	private MethodExpression onRedirectMethod;

	private String returnUrl;

	/**
	 * Boxed so null can mean "not set"; the same holds for the two port fields below, even though
	 * their setters take int.
	 */
	private Boolean secureLogin;

	private Integer httpPort;

	private Integer httpsPort;

	/**
	 * Scheme names are used both to build the postback URI and to accept absolute return URLs in
	 * isLocalUrl.
	 */
	protected static enum Scheme {
		HTTP("http"), HTTPS("https");
		private String schemeName;

		private Scheme(String schemeName) {
			this.schemeName = schemeName;
		}

		public String getSchemeName() {
			return schemeName;
		}
	}

	/**
	 * A value set directly, including one copied from the request in dataBind, wins over the
	 * "returnUrl" expression; null when neither exists.
	 */
	public String getReturnUrl() {
		if (returnUrl != null) {
			return returnUrl;
		}

		ValueExpression ve = getValueExpression("returnUrl");
		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public Boolean isSecureLogin() {
		if (secureLogin != null) {
			return secureLogin;
		}

		ValueExpression ve = getValueExpression("secureLogin");
		if (ve != null) {
			return (Boolean) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		// return true as default
		return DEFAULT_SECURE_LOGIN;
	}

	public void setSecureLogin(Boolean secureLogin) {
		this.secureLogin = secureLogin;
	}

	/**
	 * The expression must evaluate to a non-null Integer, because the result is unboxed to int.
	 */
	public int getHttpPort() {
		if (httpPort != null) {
			return httpPort;
		}

		ValueExpression ve = getValueExpression("httpPort");
		if (ve != null) {
			return (Integer) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		// return 80 as default
		return DEFAULT_HTTP_PORT;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		if (httpsPort != null) {
			return httpsPort;
		}

		ValueExpression ve = getValueExpression("httpsPort");
		if (ve != null) {
			return (Integer) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		// return 443 as default
		return DEFAULT_HTTPS_PORT;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}

	public UIInput getUiIdentifier() {
		return uiIdentifier;
	}

	public UIInput getUiPassword() {
		return uiPassword;
	}

	public UICommand getUiLoginBtn() {
		return uiLoginBtn;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}

	/**
	 * Sets onAuthenticate method reference.
	 * 
	 * @param onAuthenticateMethod
	 *            method reference
	 */
	public void setOnAuthenticate(MethodExpression onAuthenticateMethod) {
		this.onAuthenticateMethod = onAuthenticateMethod;
	}

	protected MethodExpression getOnAuthenticate() {
		if (onAuthenticateMethod != null) {
			return onAuthenticateMethod;
		}

		// try to get corresponding method expression from value expression
		ValueExpression ve = getValueExpression("onAuthenticateMethod");
		if (ve != null) {
			return (MethodExpression) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setOnRedirect(MethodExpression onRedirect) {
		this.onRedirectMethod = onRedirect;
	}

	/**
	 * Same lookup order as getOnAuthenticate, using an "onRedirectMethod" value expression; null
	 * means no redirect is performed.
	 */
	protected MethodExpression getOnRedirect() {
		if (onRedirectMethod != null) {
			return onRedirectMethod;
		}

		// try to get corresponding method expression from value expression
		ValueExpression ve = getValueExpression("onRedirectMethod");
		if (ve != null) {
			return (MethodExpression) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	// //////////////////
	// EVENT HANDLING //
	// //////////////////

	/**
	 * Action implementation.
	 * 
	 * @param event
	 *            event object
	 */
	public void onLoginBtnClicked(ActionEvent event) {
		// Registered as a MethodActionListener in createChildControls; on failure no redirect
		// happens, so the page re-renders with the error message.
		boolean validationStatus = this.doAuthentication();
		if (validationStatus == true) {
			doRedirect();
		}
	}

	// //////////////////////
	// COMPOSITE COMPONENT //
	// //////////////////////

	@Override
	protected void createChildControls(FacesContext context, Application app) {
		// The parent creates its children first, and the order of the adds below fixes the order
		// of the inputs and the default button among the children.
		super.createChildControls(context, app);

		// <h:inputText id="identifier" required="true" />
		uiIdentifier = (UIInput) app.createComponent("javax.faces.HtmlInputText");
		uiIdentifier.setId("identifier");
		// Required, so an empty field fails JSF validation and the action listener does not run
		// for that submit.
		uiIdentifier.setRequired(true);
		this.getChildren().add(uiIdentifier);

		// <h:inputSecret id="password" required="true">
		uiPassword = (UIInput) app.createComponent("javax.faces.HtmlInputSecret");
		uiPassword.setId("password");
		uiPassword.setRequired(true);
		this.getChildren().add(uiPassword);

		uiLoginBtn = getLoginButton();
		uiLoginBtn.addActionListener(new MethodActionListener(this, "onLoginBtnClicked"));

		if (isSecureLogin() == true) {
			// add secure action URL js
			// check current request security settings
			// access actual FacesContext to properly reference current request
			HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
			// Only a plain HTTP request needs the script. For example, on http the onclick becomes
			// document.forms.<formId>.action set to the https postback URL.
			if (!request.isSecure()) {
				uiLoginBtn.getAttributes().put("onclick", createSecureActionUrlJs());
			}
		}

		// add SubmitOnEvent hook
		uiLoginBtn.setId(context.getViewRoot().createUniqueId());
		SubmitOnEvent uiSubmit = (SubmitOnEvent) app.createComponent("org.apache.myfaces.SubmitOnEvent");
		uiSubmit.setFor(uiLoginBtn.getId());
		// Nested in the password field, so that field's event submits through the login button.
		uiPassword.getChildren().add(uiSubmit);

	}

	@Override
	protected void dataBind(boolean errorMsgFound) {
		super.dataBind(errorMsgFound);

		// If returnUrl is not already set, try to get it as a 'returnUrl' parameter
		Map<String, String> requestParameterMap = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		if (this.getReturnUrl() == null) {
			String paramValue = requestParameterMap.get(RETURN_URL_PARAM_NAME);
			if (paramValue != null && !paramValue.isEmpty() && isLocalUrl(paramValue)) {
				// Stored in the field, so saveState keeps it for the postback that later calls
				// doRedirect.
				returnUrl = paramValue;
			}
		}
	}

	// /////////////
	// ACTION(S) //
	// /////////////

	/**
	 * Performs authentication and displays message if necessary.
	 * 
	 * @return validation status
	 */
	protected boolean doAuthentication() {
		// perform authentication

		MethodExpression onAuthenticateMethod = getOnAuthenticate();
		boolean validationStatus;
		if (onAuthenticateMethod != null) {
			// Values are cast to String. The expression must return a non-null Boolean, since the
			// result is unboxed, which matches the boolean signature registered in
			// UILoginTagHandler.
			String identifier = (String) uiIdentifier.getValue();
			String password = (String) uiPassword.getValue();
			Object[] params = { identifier, password };

			validationStatus = (Boolean) onAuthenticateMethod.invoke(FacesContext.getCurrentInstance().getELContext(),
					params);
		} else {
			// display warning message
			// TODO: Probably we shall display validation error
			logger.warn("No method was set for 'onAuthenticate' event for component '" + COMPONENT_TYPE + "' "
					+ getId());
			// A missing callback counts as a failed login, so the user still sees the error
			// message.
			validationStatus = false;
		}

		if (!validationStatus) {
			// failed to authenticate, display validation error
			String loginFailMessage = resourceManager.getResource("pl.ralsalio.dynx.jsf.components.login.loginFailed");
			String badCredentialsMessage = resourceManager.getResource("pl.ralsalio.dynx.jsf.components.login.badCredentials");
			FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR, loginFailMessage,
					badCredentialsMessage);
			// Keyed to this component's client id. The summary comes from the bundle key
			// "loginFailed" and the detail from "badCredentials".
			FacesContext.getCurrentInstance().addMessage(this.getClientId(FacesContext.getCurrentInstance()), message);

		} else {
			logger.debug("UILogin successfully authenticated user.");
		}
		return validationStatus;
	}

	/**
	 * Redirects authenticated user back to target application view.
	 */
	protected void doRedirect() {
		// redirect
		// access actual FacesContext to properly reference current request
		String returnUrl = getReturnUrl();
		// Without onRedirect the method returns silently. A null return URL is passed to the
		// callback unchanged.
		MethodExpression onRedirectMethod = getOnRedirect();
		if (onRedirectMethod == null) {
			return;
		}

		onRedirectMethod.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[] { returnUrl });
	}

	// //////////////////////////
	// STATE (DE)SERIALIZATION //
	// //////////////////////////

	@Override
	public void restoreState(FacesContext context, Object state) {
		// Slots must match saveState: 0 is the parent state, 1 returnUrl, and 2 and 3 the method
		// expressions. secureLogin and the ports are not restored, so after a postback they come
		// from expressions or defaults.
		Object[] stateArray = (Object[]) state;

		super.restoreState(context, stateArray[0]);

		returnUrl = (String) stateArray[1];
		onAuthenticateMethod = (MethodExpression) stateArray[2];
		onRedirectMethod = (MethodExpression) stateArray[3];

	}

	@Override
	public Object saveState(FacesContext context) {
		Object[] state = new Object[5];

		state[0] = super.saveState(context);

		state[1] = returnUrl;
		state[2] = onAuthenticateMethod;
		state[3] = onRedirectMethod;

		return state;
	}

	@Override
	public String getFamily() {
		return COMPONENT_FAMILY;
	}

	protected UICommand getLoginButton() {
		FacesContext context = FacesContext.getCurrentInstance();
		Application app = context.getApplication();

		UICommand loginBtn;
		// A facet button is used as is and not added to the children. A facet that is not a
		// UICommand stops creation with an IllegalArgumentException.
		final UIComponent loginBtnFacet = this.getFacet(LOGIN_BTN_FACET_NAME);
		if (loginBtnFacet != null) {
			if (loginBtnFacet instanceof UICommand) {
				loginBtn = (UICommand) loginBtnFacet;
			} else {
				throw new IllegalArgumentException(
						"'loginButton' facet's child must be a UICommand component.");
			}
		} else {
			// The default link is added as a child and labelled from the bundle key "loginButton".
			loginBtn = (UICommand) app.createComponent("org.apache.myfaces.HtmlCommandLink");
			this.getChildren().add(loginBtn);
			loginBtn.setValue(resourceManager.getResource("pl.ralsalio.dynx.jsf.components.login.loginButton"));
		}
		return loginBtn;
	}

	protected UIForm getForm() {
		// Walks up the ancestors to the nearest UIForm. It returns null outside a form, and
		// createSecureActionUrlJs expects a form to be found.
		for (UIComponent component = this.getParent(); component != null; component = component.getParent()) {
			if (component instanceof UIForm) {
				return (UIForm) component;
			}
		}

		return null;
	}

	protected String createPostbackUrl(Scheme scheme, int httpPort, int httpsPort) {
		FacesContext context = FacesContext.getCurrentInstance();

		HttpServletRequest httpRequest = (HttpServletRequest) context.getExternalContext().getRequest();

		// Without a scheme, the request's own scheme is used and the port stays 0.
		String schemeString = scheme != null ? scheme.getSchemeName() : httpRequest.getScheme();
		String host = httpRequest.getServerName();
		// port stays 0 when no scheme is given
		int port = 0;

		if (scheme != null) {
			if (scheme == Scheme.HTTP) {
				port = httpPort;
			} else {
				port = httpsPort;
			}
		}

		String viewId = context.getViewRoot().getViewId();
		String actionURL = context.getApplication().getViewHandler().getActionURL(context, viewId);
		// The path is the current view's action URL after encodeActionURL, so it is relative to
		// this server rather than a full URL.
		String path = context.getExternalContext().encodeActionURL(actionURL);
		String query = "";
		String fragment = null;
		URI uri = null;

		try {
			uri = new URI(schemeString, null, host, port, path, query, fragment);
		} catch (URISyntaxException e) {
			// Wrapped so callers need not handle the checked exception.
			throw new RuntimeException("Something weird happened during url creation.", e);
		}

		return uri.toASCIIString();
	}

	// ////////////////////////////
	// HELPER / UTILITY METHODS //
	// ////////////////////////////

	private boolean isLocalUrl(String url) {
		// Unparseable input returns false. A URL with no scheme and no authority, such as
		// "home.jsf", returns true. Schemes other than http and https return false. Anything else,
		// including "//host/x", is local only if its host matches the request's server name,
		// ignoring case.
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			return false;
		}
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (scheme == null && uri.getRawAuthority() == null) {
			return true;
		}
		if (scheme != null && !Scheme.HTTP.getSchemeName().equalsIgnoreCase(scheme)
				&& !Scheme.HTTPS.getSchemeName().equalsIgnoreCase(scheme)) {
			return false;
		}
		HttpServletRequest request = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();
		return host != null && host.equalsIgnoreCase(request.getServerName());
	}

	private String createSecureActionUrlJs() {
		UIForm form = getForm();
		Map<String, String> values = new HashMap<String, String>();
		values.put("formId", form.getClientId(FacesContext.getCurrentInstance()));
		// Both ports are passed, but for HTTPS only httpsPort ends up in the URL.
		values.put("url", createPostbackUrl(Scheme.HTTPS, getHttpPort(), getHttpsPort()));

		// The script runs on click, before the form submits, so the credentials are posted to the
		// HTTPS URL; the form's client id is used as the property name on document.forms.
		String template = "document.forms.${formId}.action='${url}'";
		return StrSubstitutor.replace(template, values);
	}
}
