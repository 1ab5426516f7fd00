/*
 * Renders one of the two password inputs owned by a UISecret2 at the place where a UISecret2Input
 * stands. encodeBegin resolves the input's for id to a UISecret2 and picks its basic or confirm
 * input from the type attribute. It then encodes that input, so the pair can be laid out
 * separately in the page while UISecret2 still decodes and validates them together.
 */
package pl.ralsalio.dynx.jsf.components.secret2;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

public class Secret2InputRenderer extends Renderer {

    public Secret2InputRenderer() {
        super();
    }

    @Override
    public void encodeBegin(FacesContext context, UIComponent component)
            throws IOException {

        UISecret2Input uiSecretInput = (UISecret2Input) component;
        String forId = uiSecretInput.getFor();
        // A missing or empty for id is reported as a NullPointerException naming this component's
        // id.
        if (forId == null || forId.isEmpty()) {
            throw new NullPointerException("'for' atrribute was not specified for component " +
                    component.getId());
        }

        UISecret2 uiPassword = getForeignComponent(component, forId);
        // If the target component is not rendered, nothing is written and the type attribute is
        // not even checked.
        if (!uiPassword.isRendered()) {
            return;
        }

        Secret2InputType inputType = uiSecretInput.getType();
        if (inputType == null) {
            throw new NullPointerException("'type' attribute was not specified " +
                    "for component " + component.getId());
        }

        UIInput foreignInput;
        // Any type other than BASIC, that is CONFIRM, selects the confirm input.
        if (inputType == Secret2InputType.BASIC) {
            foreignInput = uiPassword.getBasicInput();
        } else {
            foreignInput = uiPassword.getConfirmInput();
        }

        // The foreign input is rendered fully with its client id under the UISecret2 naming
        // container, so its request parameter is the one Secret2SpreadRenderer later decodes.
        foreignInput.encodeAll(context);
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }

    protected UISecret2 getForeignComponent(UIComponent component,
                                                String forId) {
        // findComponent searches from this component's nearest naming container, so a plain id
        // must name a UISecret2 in the same container; an id starting with the separator is
        // searched from the view root.
        UIComponent forComponent = component.findComponent(forId);
        if (forComponent == null) {
            throw new IllegalArgumentException(
                    "Could not find foreign component " + forId);
        }
        if (!(forComponent instanceof UISecret2)) {
            throw new IllegalArgumentException("Foreign component " + forId +
                    " must be an instance of " +
                    "pl.ralsalio.dynx.jsf.components.secret2.UISecret2.");
        }
        return (UISecret2) forComponent;
    }
}
