/*
 * Facelets handler for the ajax wizard tag that adds the method-binding rule for its onChangeStep
 * callback. Everything else goes through the default component rules.
 */
package pl.ralsalio.dynx.jsf.components.ajaxWizard;

import com.sun.facelets.tag.MetaRuleset;
import com.sun.facelets.tag.MethodRule;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

public class UIAjaxWizardTagHandler extends ComponentHandler {

    public UIAjaxWizardTagHandler(ComponentConfig config) {
        super(config);
    }

    @Override
    protected MetaRuleset createMetaRuleset(Class type) {
        // The callback takes the current step number and the direction and returns the next step,
        // matching how UIAjaxWizard invokes it.
        Class<?>[] methodBindingSignature = new Class[] {
            Integer.class, WizardOption.class
        };

        MetaRuleset mrs = super.createMetaRuleset(type);

        mrs.addRule(new MethodRule("onChangeStep", Integer.class, methodBindingSignature));

        return mrs;
    }
}
