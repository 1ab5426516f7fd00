/*
 * Decodes a UISecret2 whose two inputs are rendered elsewhere through UISecret2Input components.
 */
package pl.ralsalio.dynx.jsf.components.secret2;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

public class Secret2SpreadRenderer extends Renderer {

    public Secret2SpreadRenderer() {
        super();
    }

    @Override
    public void decode(FacesContext context, UIComponent component) {
        UISecret2 uiSecret = (UISecret2) component;
        UIInput basicInput = uiSecret.getBasicInput();
        UIInput confirmInput = uiSecret.getConfirmInput();

        // The inputs are attached with setParent only and never added to the children list, so the
        // regular tree walk does not reach them and they are decoded here explicitly.
        basicInput.processDecodes(context);
        confirmInput.processDecodes(context);

        // The basic value becomes the component's submitted value and goes through normal
        // conversion and validation; the confirm value is kept aside for the comparison in
        // UISecret2.validateValue.
        uiSecret.setSubmittedValue(basicInput.getSubmittedValue());
        uiSecret.setConfirmValue((String) confirmInput.getSubmittedValue());
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }
}
