/*
 * Holds one wizard step's body and the settings the wizard renderer copies onto the shared
 * previous and next links while this step is current: title, link labels, onclick scripts,
 * immediate flags and style classes. Each getter returns the locally set value first, then the
 * value of a value expression bound under the same attribute name, and otherwise null, or false
 * for the immediate flags. Only the locally set values are written by saveState and read back by
 * restoreState, in the same slot order.
 */
package pl.ralsalio.dynx.jsf.components.ajaxWizard;

import javax.el.ValueExpression;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

public class UIAjaxWizardStep extends UIComponentBase {

	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.ajaxWizard.UIAjaxWizardStep";
	public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.ajaxWizard.UIAjaxWizardStep";
	private String stepTitle;
	private String nextButtonLabel;
	private String prevButtonLabel;
	private String onPrevButtonClick;
	private String onNextButtonClick;
	/**
	 * Boxed so that null means not set locally. The setters take a primitive, so once set a flag
	 * can only return to null through restored state.
	 */
	private Boolean prevButtonImmediate;
	private Boolean nextButtonImmediate;
	private String nextButtonStyleClass;
	private String prevButtonStyleClass;

	/**
	 * The local value wins over an expression, so after the setter is called with a non-null title
	 * the stepTitle binding is no longer consulted.
	 */
	public String getStepTitle() {
		if (stepTitle != null) {
			return stepTitle;
		}

		ValueExpression ve = getValueExpression("stepTitle");

		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setStepTitle(String stepTitle) {
		this.stepTitle = stepTitle;
	}

	public String getNextButtonLabel() {
		if (nextButtonLabel != null) {
			return nextButtonLabel;
		}

		ValueExpression ve = getValueExpression("nextButtonLabel");

		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setNextButtonLabel(String nextButtonLabel) {
		this.nextButtonLabel = nextButtonLabel;
	}

	public String getPrevButtonLabel() {
		if (prevButtonLabel != null) {
			return prevButtonLabel;
		}

		ValueExpression ve = getValueExpression("prevButtonLabel");

		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setPrevButtonLabel(String prevButtonLabel) {
		this.prevButtonLabel = prevButtonLabel;
	}

	/**
	 * An empty string returned here is treated by the renderer like null and clears the link's
	 * onclick.
	 */
	public String getOnPrevButtonClick() {
		if (onPrevButtonClick != null) {
			return onPrevButtonClick;
		}

		ValueExpression ve = getValueExpression("onPrevButtonClick");

		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setOnPrevButtonClick(String onPrevButtonClick) {
		this.onPrevButtonClick = onPrevButtonClick;
	}

	public String getOnNextButtonClick() {
		if (onNextButtonClick != null) {
			return onNextButtonClick;
		}

		ValueExpression ve = getValueExpression("onNextButtonClick");

		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setOnNextButtonClick(String onNextButtonClick) {
		this.onNextButtonClick = onNextButtonClick;
	}

	/**
	 * Falls back to the expression, and to false when there is none or it yields null, so by
	 * default the link is not immediate.
	 */
	public boolean isPrevButtonImmediate() {
		if (prevButtonImmediate != null) {
			return prevButtonImmediate;
		}

		ValueExpression ve = getValueExpression("prevButtonImmediate");

		if (ve != null) {
			Boolean immediate = (Boolean) ve.getValue(FacesContext.getCurrentInstance().getELContext());

			if (immediate != null) {
				return immediate;
			}
		}

		return false;
	}

	public void setPrevButtonImmediate(boolean prevButtonImmediate) {
		this.prevButtonImmediate = prevButtonImmediate;
	}

	public boolean isNextButtonImmediate() {
		if (nextButtonImmediate != null) {
			return nextButtonImmediate;
		}

		ValueExpression ve = getValueExpression("nextButtonImmediate");

		if (ve != null) {
			Boolean immediate = (Boolean) ve.getValue(FacesContext.getCurrentInstance().getELContext());

			if (immediate != null) {
				return immediate;
			}
		}

		return false;
	}

	public void setNextButtonImmediate(boolean nextButtonImmediate) {
		this.nextButtonImmediate = nextButtonImmediate;
	}

	/**
	 * A null result is still put into the link's styleClass attribute by the renderer.
	 */
	public String getNextButtonStyleClass() {
		if (nextButtonStyleClass != null) {
			return nextButtonStyleClass;
		}

		ValueExpression ve = getValueExpression("nextButtonStyleClass");

		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setNextButtonStyleClass(String nextButtonStyleClass) {
		this.nextButtonStyleClass = nextButtonStyleClass;
	}

	public String getPrevButtonStyleClass() {
		if (prevButtonStyleClass != null) {
			return prevButtonStyleClass;
		}

		ValueExpression ve = getValueExpression("prevButtonStyleClass");

		if (ve != null) {
			return (String) ve.getValue(FacesContext.getCurrentInstance().getELContext());
		}

		return null;
	}

	public void setPrevButtonStyleClass(String prevButtonStyleClass) {
		this.prevButtonStyleClass = prevButtonStyleClass;
	}

	@Override
	public Object saveState(FacesContext ctx) {
		// Ten slots: superclass state, then the nine fields. Next and prev swap order between
		// slots 4 to 5 and 6 to 9, so any change must be mirrored slot by slot in restoreState.
		Object[] componentState = new Object[10];

		componentState[0] = super.saveState(ctx);
		componentState[1] = stepTitle;
		componentState[2] = nextButtonLabel;
		componentState[3] = prevButtonLabel;
		componentState[4] = onNextButtonClick;
		componentState[5] = onPrevButtonClick;
		componentState[6] = prevButtonImmediate;
		componentState[7] = nextButtonImmediate;
		componentState[8] = prevButtonStyleClass;
		componentState[9] = nextButtonStyleClass;
		return componentState;
	}

	@Override
	public void restoreState(FacesContext ctx, Object state) {
		// The casts assume the array came from saveState above. A state of another shape fails
		// with a ClassCastException or ArrayIndexOutOfBoundsException.
		Object[] componentState = (Object[]) state;
		super.restoreState(ctx, componentState[0]);
		stepTitle = (String) componentState[1];
		nextButtonLabel = (String) componentState[2];
		prevButtonLabel = (String) componentState[3];
		onNextButtonClick = (String) componentState[4];
		onPrevButtonClick = (String) componentState[5];
		prevButtonImmediate = (Boolean) componentState[6];
		nextButtonImmediate = (Boolean) componentState[7];
		prevButtonStyleClass = (String) componentState[8];
		nextButtonStyleClass = (String) componentState[9];
	}

	@Override
	public String getFamily() {
		return COMPONENT_FAMILY;
	}
}
