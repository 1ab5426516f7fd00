/*
 * Renderer for wizard steps that adds nothing to the base JSF renderer.
 */
package pl.ralsalio.dynx.jsf.components.ajaxWizard;

import javax.faces.render.Renderer;

public class AjaxWizardStepRenderer extends Renderer {
}
