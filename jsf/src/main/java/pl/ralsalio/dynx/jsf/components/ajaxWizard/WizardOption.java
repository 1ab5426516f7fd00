package pl.ralsalio.dynx.jsf.components.ajaxWizard;

/**
 * Wizard options. Used while invoking {@link UIAjaxWizard#setOnChangeStep(javax.el.MethodExpression)} 
 * listener. 
 * @see UIAjaxWizard#setOnChangeStep(javax.el.MethodExpression) 
 */
public enum WizardOption {
	/**
	 * Informs, that the user pushed the 'next' button.
	 */
	NEXT_STEP,
	/**
	 * Informs, that the user pushed the 'previous' button.
	 */
	PREV_STEP;
}
