/*
 * Adds Facelets method-binding rules so the onAuthenticate attribute binds a method taking two
 * Strings and returning boolean, and onRedirect binds a method taking one String.
 */
package pl.ralsalio.dynx.jsf.components.login;

import com.sun.facelets.tag.MetaRuleset;
import com.sun.facelets.tag.MethodRule;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

public class UILoginTagHandler extends ComponentHandler {

	public UILoginTagHandler(ComponentConfig config) {
		super(config);
	}

	@Override
	protected MetaRuleset createMetaRuleset(Class type) {
		MetaRuleset mrs = super.createMetaRuleset(type);

		// add method binding properties
		Class<?>[] authMethodBindingSignature = { String.class, String.class };
		// Boolean.TYPE is the primitive boolean; UILogin casts the invocation result to Boolean.
		mrs.addRule(new MethodRule("onAuthenticate", Boolean.TYPE, authMethodBindingSignature));

		Class<?>[] redirectMethodBindingSignature = { String.class };
		mrs.addRule(new MethodRule("onRedirect", null, redirectMethodBindingSignature));

		return mrs;
	}

}
