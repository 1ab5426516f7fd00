/*
 * Composite component that shows its child steps one at a time, numbered from 1 in child order,
 * with a previous and a next Ajax link appended after them. A click on either link calls back into
 * this component. It invokes the onChangeStep method expression with the current number and a
 * WizardOption, and keeps the integer returned as the new step. The renderer then shows that step.
 * The current number and the method expression are kept across requests through saveState and
 * restoreState.
 */
package pl.ralsalio.dynx.jsf.components.ajaxWizard;

import java.util.ArrayList;
import java.util.List;

import javax.el.MethodExpression;
import javax.el.ValueExpression;
import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.ajax4jsf.component.UIAjaxCommandLink;
import org.apache.log4j.Logger;

import pl.ralsalio.dynx.jsf.MethodActionListener;
import pl.ralsalio.dynx.jsf.components.ComponentUtils;
import pl.ralsalio.dynx.jsf.components.composite.RestoreComponentReference;
import pl.ralsalio.dynx.jsf.components.composite.UICompositeComponent;

public class UIAjaxWizard extends UICompositeComponent {

	private static final Logger logger = Logger.getLogger(UIAjaxWizard.class);

	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.ajaxWizard.UIAjaxWizard";
	public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.ajaxWizard.UIAjaxWizard";

	public static final String NEXT_STEP_BUTTON_FACET_NAME = "NextButton";
	public static final String PREV_STEP_BUTTON_FACET_NAME = "PrevButton";

	/**
	 * 1-based index into the steps as counted by getWizardStep. It must lie between 1 and the step
	 * count when the renderer runs, or getWizardStep throws.
	 */
	private int currentStepNo = 1;
	private MethodExpression onChangeStep;

	@RestoreComponentReference
	private UIAjaxCommandLink uiPrevStepBtn;
	@RestoreComponentReference
	private UIAjaxCommandLink uiNextStepBtn;

	@Override
	protected void createChildControls(FacesContext ctx, Application app) {
		// The declared steps are copied before the superclass builds its controls and appended
		// again afterwards. This keeps their order and places them ahead of the two links.
		List<UIComponent> wizardSteps = new ArrayList<UIComponent>(getChildren());
		super.createChildControls(ctx, app);
		getChildren().addAll(wizardSteps);

		uiPrevStepBtn = getStepButton(PREV_STEP_BUTTON_FACET_NAME);
		// The listener names its handler method as a string, so renaming onPrevStepBtnClick or
		// onNextStepBtnClick silently breaks the link.
		uiPrevStepBtn.addActionListener(new MethodActionListener(this, "onPrevStepBtnClick"));
		getChildren().add(uiPrevStepBtn);


		uiNextStepBtn = getStepButton(NEXT_STEP_BUTTON_FACET_NAME);
		uiNextStepBtn.addActionListener(new MethodActionListener(this, "onNextStepBtnClick"));
		getChildren().add(uiNextStepBtn);

	}

	@Override
	protected void dataBind(boolean errorMsgFound) {
		super.dataBind(errorMsgFound);

		// Both links re-render the whole wizard by its id, so the new step and the relabelled
		// links appear after the Ajax request.
		uiPrevStepBtn.setReRender(getId());
		uiNextStepBtn.setReRender(getId());
	}

	public void resetWizard() {
		currentStepNo = 1;
		ComponentUtils.resetValue(this);
	}

	public int getCurrentStepNo() {
		return currentStepNo;
	}

	public MethodExpression getOnChangeStep() {
		if (onChangeStep != null) {
			return onChangeStep;
		}

		ValueExpression ve = getValueExpression("onChangeStep");

		if (ve != null) {
			return (MethodExpression) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setOnChangeStep(MethodExpression onChangeStep) {
		this.onChangeStep = onChangeStep;
	}

	public void onPrevStepBtnClick(ActionEvent event) {
		if (onChangeStep != null) {
			// Reads the field rather than getOnChangeStep, so only an expression set through
			// setOnChangeStep or restored state is invoked. Example: at step 2 the method receives
			// 2 and PREV_STEP; if it returns 1, step 1 is rendered next.
			this.currentStepNo = (Integer) onChangeStep.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{currentStepNo, WizardOption.PREV_STEP});
		} else {
			logger.warn("onChangeStep method was not binded");
		}
	}

	public void onNextStepBtnClick(ActionEvent event) {
		if (onChangeStep != null) {
			this.currentStepNo = (Integer) onChangeStep.invoke(FacesContext.getCurrentInstance().getELContext(), new Object[]{currentStepNo, WizardOption.NEXT_STEP});
		} else {
			logger.warn("onChangeStep method was not binded");
		}
	}

	public UIAjaxCommandLink getUiPrevStepBtn() {
		return uiPrevStepBtn;
	}

	public UIAjaxCommandLink getUiNextStepBtn() {
		return uiNextStepBtn;
	}

	/**
	 * Walks the children, skipping the two links and counting steps. With children step A, step B,
	 * prev, next, a request for 2 returns step B. Any other kind of child throws.
	 */
	public UIAjaxWizardStep getWizardStep(int step) {
		if (step < 1 || step > getWizardStepsCount()) {
			throw new IllegalStateException("UIAjaxWizard contains steps from 1 to " + getWizardStepsCount() + ". Step " + step + " is invalid.");
		}

		int currentStep = 1;

		for (UIComponent child : getChildren()) {
			if (child.equals(uiPrevStepBtn) || child.equals(uiNextStepBtn)) {
				continue;
			}

			if (!(child instanceof UIAjaxWizardStep)) {
				throw new IllegalStateException("UIAjaxWizard must contains only UIAjaxWizardStep components.");
			}

			if (currentStep == step) {
				return (UIAjaxWizardStep) child;
			}

			currentStep++;
		}
		return null;
	}

	/**
	 * Counts only UIAjaxWizardStep children, so the links are never included.
	 */
	public int getWizardStepsCount() {
		int stepsCount = 0;

		for (UIComponent child : getChildren()) {
			if (child instanceof UIAjaxWizardStep) {
				stepsCount++;
			}
		}
		return stepsCount;
	}

	@Override
	public Object saveState(FacesContext ctx) {
		// Slot order must match restoreState: superclass state, then current number, then method
		// expression.
		Object[] componentState = new Object[3];

		componentState[0] = super.saveState(ctx);
		componentState[1] = currentStepNo;
		componentState[2] = onChangeStep;
		return componentState;
	}

	@Override
	public void restoreState(FacesContext ctx, Object state) {
		Object[] componentState = (Object[]) state;
		super.restoreState(ctx, componentState[0]);
		currentStepNo = (Integer) componentState[1];
		onChangeStep = (MethodExpression) componentState[2];
	}

	@Override
	public boolean getRendersChildren() {
		return true;
	}

	@Override
	public String getFamily() {
		return COMPONENT_FAMILY;
	}

	/**
	 * Uses the named facet when present, which must be a UIAjaxCommandLink or an
	 * IllegalArgumentException is thrown. Otherwise a new Ajax command link is created through the
	 * application.
	 */
	private UIAjaxCommandLink getStepButton(String buttonFacetName) {
		FacesContext context = FacesContext.getCurrentInstance();
		Application app = context.getApplication();

		UIComponent buttonFacet = getFacet(buttonFacetName);
		UIAjaxCommandLink button;

		if (buttonFacet != null) {
			if (buttonFacet instanceof UIAjaxCommandLink) {
				button = (UIAjaxCommandLink) buttonFacet;
			} else {
				throw new IllegalArgumentException("'" + buttonFacetName + "' facet's child must be a UIAjaxCommandLink component.");
			}
		} else {
			button = (UIAjaxCommandLink) app.createComponent("org.ajax4jsf.CommandLink");
			// An explicit id: the saved reference is the component id, and a generated client id
			// does not set one.
			button.setId(context.getViewRoot().createUniqueId());
		}

		return button;
	}
}
