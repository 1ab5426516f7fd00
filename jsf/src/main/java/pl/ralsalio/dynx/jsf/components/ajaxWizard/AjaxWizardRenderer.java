/*
 * Renders the ajax wizard: only the step whose number matches the wizard's current step is shown,
 * and that step's labels, style classes, onclick scripts and immediate flags are copied onto the
 * previous and next links that all steps share. The output is an outer div holding the step title,
 * the step body and a navigation bar with both links. The wizard stylesheet is added to the header
 * resources of the base renderer. Before encoding starts, the wizard's links must exist and its
 * current step number must lie within its steps.
 */
package pl.ralsalio.dynx.jsf.components.ajaxWizard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.component.UIAjaxCommandLink;
import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;
import org.ajax4jsf.resource.InternetResource;

public class AjaxWizardRenderer extends HeaderResourcesRendererBase {

	/**
	 * Stylesheet resource added after whatever styles the base renderer declares.
	 */
	private final InternetResource[] styles = new InternetResource[]{
		getResource("pl/ralsalio/dynx/jsf/components/ajaxWizard/css/UIAjaxWizard.xcss")
	};

	/**
	 * Returns the base styles followed by the wizard stylesheet. With two base styles the result
	 * has three entries, the wizard one last; with no base styles it holds only the wizard one.
	 */
	protected InternetResource[] getStyles() {
		InternetResource[] superStyles = super.getStyles();

		if (superStyles == null) {
			return styles;
		}

		List<InternetResource> allStyles = new ArrayList<InternetResource>(Arrays.asList(superStyles));
		allStyles.addAll(Arrays.asList(styles));

		return allStyles.toArray(new InternetResource[0]);
	}

	protected void doEncodeBegin(ResponseWriter writer, FacesContext ctx, UIComponent component) throws IOException {
		UIAjaxWizard wizard = (UIAjaxWizard) component;
		// getWizardStep throws IllegalStateException for a current step number outside the steps.
		UIAjaxWizardStep currentWizardStep = wizard.getWizardStep(wizard.getCurrentStepNo());
		UIAjaxCommandLink prevStepBtn = wizard.getUiPrevStepBtn();
		UIAjaxCommandLink nextStepBtn = wizard.getUiNextStepBtn();

		for (int stepNo = 1; stepNo <= wizard.getWizardStepsCount(); stepNo++) {
			UIAjaxWizardStep wizardStep = wizard.getWizardStep(stepNo);
			// Every step except the current one gets rendered set to false, so each step's flag
			// reflects only the current number.
			wizardStep.setRendered(stepNo == wizard.getCurrentStepNo());

			if (stepNo == wizard.getCurrentStepNo()) {
				currentWizardStep = wizardStep;
			}
		}

		prevStepBtn.setValue(currentWizardStep.getPrevButtonLabel());
		prevStepBtn.getAttributes().put("styleClass", currentWizardStep.getPrevButtonStyleClass());
		nextStepBtn.setValue(currentWizardStep.getNextButtonLabel());
		nextStepBtn.getAttributes().put("styleClass", currentWizardStep.getNextButtonStyleClass());
		String onPrevButtonClick = currentWizardStep.getOnPrevButtonClick();
		String onNextButtonClick = currentWizardStep.getOnNextButtonClick();

		// An empty or missing script clears the attribute. The links are shared by all steps, so
		// without this a script set for an earlier step would stay on the link.
		if (onPrevButtonClick != null && !onPrevButtonClick.isEmpty()) {
			prevStepBtn.getAttributes().put("onclick", onPrevButtonClick);
		} else {
			prevStepBtn.getAttributes().put("onclick", null);
		}

		if (onNextButtonClick != null && !onNextButtonClick.isEmpty()) {
			nextStepBtn.getAttributes().put("onclick", onNextButtonClick);
		} else {
			nextStepBtn.getAttributes().put("onclick", null);
		}

		// Copying the immediate flag lets each step decide whether its link's action fires before
		// validation.
		prevStepBtn.setImmediate(currentWizardStep.isPrevButtonImmediate());
		nextStepBtn.setImmediate(currentWizardStep.isNextButtonImmediate());
		writer.startElement("div", null);
		writer.writeAttribute("id", wizard.getClientId(ctx), null);
		writer.writeAttribute("class", "ajaxWizard-wizard", null);

		writer.startElement("div", null);
		writer.writeAttribute("class", "ajaxWizard-wizardStepTitle", null);
		writer.write(currentWizardStep.getStepTitle());
		writer.endElement("div");

		writer.startElement("div", null);
		writer.writeAttribute("class", "ajaxWizard-wizardStep", null);
		// The step body is encoded here because the wizard renders its own children.
		currentWizardStep.encodeAll(ctx);
		writer.endElement("div");


		writer.startElement("div", null);
		writer.writeAttribute("class", "ajaxWizard-wizardNavigation", null);
		prevStepBtn.encodeAll(ctx);
		nextStepBtn.encodeAll(ctx);
		writer.startElement("div", null);
		writer.writeAttribute("style", "clear:both;", null);
		writer.endElement("div");
		writer.endElement("div");


		writer.endElement("div");
	}

	@Override
	protected Class<? extends UIComponent> getComponentClass() {
		return UIAjaxWizard.class;
	}
}
