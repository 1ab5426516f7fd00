/*
 * Holds a secret value entered twice and checks that both entries match. The component lazily
 * creates two password inputs as its own subcomponents. Secret2SpreadRenderer decodes them, sets
 * the first as this component's submitted value and the second as confirmValue. validateValue then
 * applies the required check, the attached validators and a match check. Error texts come from a
 * ResourceManager bundle unless required or validator messages are set on the component.
 */
package pl.ralsalio.dynx.jsf.components.secret2;

import java.lang.reflect.Array;
import java.util.List;

import javax.faces.application.Application;
import javax.faces.application.FacesMessage;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.Validator;
import javax.faces.validator.ValidatorException;

import pl.ralsalio.dynx.jsf.ResourceManager;

public class UISecret2 extends UIInput implements NamingContainer {

    public static final String COMPONENT_FAMILY =
            "pl.ralsalio.dynx.jsf.components.secret2";

    public static final String COMPONENT_TYPE =
            "pl.ralsalio.dynx.jsf.components.secret2.UISecret2";

    private static final String I18N_BUNDLE_NAME =
            "pl.ralsalio.dynx.jsf.components.secret2.UISecret2";

    private static final String REQUIRED_MESSAGE_KEY = I18N_BUNDLE_NAME +
            ".required";

    private static final String INPUTS_DONT_MATCH_MESSAGE_KEY =
            I18N_BUNDLE_NAME + ".inputsDontMatch";

    /**
     * Created on first access with the fixed id basic; as this component is a naming container,
     * the input's client id is this component's client id plus :basic.
     */
    private UIInput basicInput;

    private UIInput confirmInput;

    /**
     * Set by Secret2SpreadRenderer during decode and compared with the basic value in
     * validateValue.
     */
    private String confirmValue;

    private ResourceManager resourceManager;

    public UISecret2() {
        resourceManager = new ResourceManager(I18N_BUNDLE_NAME);
        setRendererType("pl.ralsalio.dynx.jsf.components.secret2" +
                ".Secret2SpreadRenderer");
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    public UIInput getBasicInput() {
        if (basicInput == null) {
            // Needs a current FacesContext; the input is built by the application's component
            // factory and parented here without joining the children list.
            Application app = FacesContext.getCurrentInstance().getApplication();
            basicInput = (UIInput) app.createComponent(
                    "javax.faces.HtmlInputSecret");
            basicInput.setParent(this);
            basicInput.setId("basic");
        }
        return basicInput;
    }

    public UIInput getConfirmInput() {
        if (confirmInput == null) {
            Application app = FacesContext.getCurrentInstance().getApplication();
            confirmInput = (UIInput) app.createComponent(
                    "javax.faces.HtmlInputSecret");
            confirmInput.setParent(this);
            confirmInput.setId("confirm");
        }
        return confirmInput;
    }

    public String getConfirmValue() {
        return confirmValue;
    }

    public void setConfirmValue(String confirmValue) {
        this.confirmValue = confirmValue;
    }

    @Override
    protected void validateValue(FacesContext context, Object newValue) {
        // The required check runs only while the component is still valid; isEmpty treats null, an
        // empty string, an empty array and an empty list as missing.
        if (isValid() && isRequired() && isEmpty(newValue)) {

            FacesMessage message;

            String requiredMessageStr = getRequiredMessage();
            // A requiredMessage set on the component takes precedence over the bundle text.
            if (requiredMessageStr != null) {
                message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                        requiredMessageStr,
                        requiredMessageStr);
            } else {
                String messageString =
                        resourceManager.getResource(REQUIRED_MESSAGE_KEY);
                message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                        messageString,
                        messageString);
            }
            context.addMessage(getClientId(context), message);
            setValid(false);
        }

        // Validators run only on a non-empty value that passed so far; a failing validator marks
        // the component invalid, but the loop still runs the remaining validators, each adding its
        // own message.
        if (isValid() && !isEmpty(newValue) && getValidators() != null) {
            Validator[] validators = getValidators();

            for (Validator validator : validators) {
                try {
                    validator.validate(context, this, newValue);
                } catch (ValidatorException ve) {
                    // validation failed, so set our state appropriately
                    setValid(false);
                    FacesMessage message;
                    String validatorMessageString = getValidatorMessage();

                    // A validatorMessage set on the component replaces each failing validator's
                    // own message.
                    if (validatorMessageString != null) {
                        message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                                validatorMessageString,
                                validatorMessageString);
                        message.setSeverity(FacesMessage.SEVERITY_ERROR);
                    } else {
                        message = ve.getFacesMessage();
                    }
                    if (message != null) {
                        context.addMessage(getClientId(context), message);
                    }
                }
            }
        }

        // compareValues returns true when the values differ
        if (compareValues(newValue, confirmValue)) {

            // This check runs whatever the earlier results, so an empty required value with a
            // non-empty confirm entry yields both messages; abc against abd gives a mismatch,
            // while null against null does not.
            String messageString = resourceManager.getResource(
                    INPUTS_DONT_MATCH_MESSAGE_KEY);
            FacesMessage message = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    messageString,
                    messageString);
            context.addMessage(getClientId(context), message);
            setValid(false);
        }
    }

    /**
     * Any other value counts as present, including a string made only of spaces.
     */
    private static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String && ((String) value).length() < 1) {
            return true;
        }
        // The array length is read through reflection, so arrays of primitives are covered too.
        if (value.getClass().isArray()) {
            if (Array.getLength(value) == 0) {
                return true;
            }
        } else if (value instanceof List) {
            if (((List) value).isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
