/*
 * Ajax support component that wraps the page's onsubmit and oncomplete scripts with calls that
 * open and close a wait label and that disable, then re-enable, listed elements. Both extra
 * properties are read through ComponentUtils.getComponentProperty. The setters fill fields that
 * saveState and restoreState carry across requests in a fixed three-slot array. getOnsubmit and
 * getOncomplete build their calls from the same comma-separated id list, so the elements disabled
 * at submit are the ones enabled at completion.
 */
package pl.ralsalio.dynx.jsf.components.ajaxSupport;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;

public class HtmlAjaxSupport extends org.ajax4jsf.component.html.HtmlAjaxSupport {

	public static final String COMPONENT_TYPE =
		"pl.ralsalio.dynx.jsf.components.ajaxSupport.HtmlAjaxSupport";
	public static final String COMPONENT_FAMILY =
		"pl.ralsalio.dynx.jsf.components.ajaxSupport.HtmlAjaxSupport";
	
	/** wyświetla opóźniony currentWaitLabel na stronie */
	private Boolean showWaitLabel;
	
	/**
	 * Dodatkowa funkcjonalność, przy wysyłaniu ajaxSupportu możemy zablokować formatki -
	 * wyszarzenie, które potem zdejmiemy po zakończeniu i wywołaniu oncomplete.
	 * */
	private String componentsToDisable;
	
	/**
	 * Passes false to ComponentUtils as the default for showWaitLabel.
	 */
	public boolean isShowWaitLabel() {
		return ComponentUtils.getComponentProperty(this, "showWaitLabel", false);
	}

	public void setShowWaitLabel(boolean showWaitLabel) {
		this.showWaitLabel = showWaitLabel;
	}
	
	/**
	 * Passes null as the default, so callers must handle a missing list.
	 */
	public String getComponentsToDisable() {
		return (String) ComponentUtils.getComponentProperty(this, "componentsToDisable", null);
	}

	public void setComponentsToDisable(String componentsToDisable) {
		this.componentsToDisable = componentsToDisable;
	}
	
	public String getOnsubmit() {
		FacesContext facesCtx = FacesContext.getCurrentInstance();
		String onsubmit = super.getOnsubmit();
		
		StringBuilder sb = new StringBuilder();
		// The page's own onsubmit is written first, so it comes before the wait label and disable
		// calls. Null and empty scripts are both skipped.
		if (onsubmit != null && !onsubmit.isEmpty()) {
			sb.append(onsubmit);
		}

		if (isShowWaitLabel()) {
			sb.append("openWaitLabel();");
		}
		
		String componentsToDisable = getComponentsToDisable();
		if (componentsToDisable != null && !componentsToDisable.isEmpty()) {
			// The list is split on commas, and spaces around an id are dropped.
			String[] ids = componentsToDisable.trim().split("\\s*,\\s*");
			for (String componentId : ids) {
				UIComponent component = findComponent(componentId);
				// An id that resolves to a component is replaced by its full client id, which
				// includes any enclosing naming containers. An id that does not resolve is written
				// unchanged, so it can name a plain HTML element directly.
				String clientId = (component != null ? component.getClientId(facesCtx) : componentId);
				sb.append("ajaxEventsDisableElement(document.getElementById('");
				sb.append(clientId);
				sb.append("'));");
			}
		}
		
		return sb.toString();
	}

	/**
	 * Mirrors getOnsubmit in reverse order. The wait label is closed and the elements are
	 * re-enabled before the page's own oncomplete, which is appended last.
	 */
	public String getOncomplete() {
		FacesContext facesCtx = FacesContext.getCurrentInstance();
		
		String oncomplete = super.getOncomplete();
		StringBuilder sb = new StringBuilder();
		
		if (isShowWaitLabel()) {
			sb.append("closeWaitLabel();");
		}
		
		String componentsToDisable = getComponentsToDisable();
		if (componentsToDisable != null && !componentsToDisable.isEmpty()) {
			String[] ids = componentsToDisable.trim().split("\\s*,\\s*");
			for (String componentId : ids) {
				UIComponent component = findComponent(componentId);
				String clientId = (component != null ? component.getClientId(facesCtx) : componentId);

				sb.append("ajaxEventsEnableElement(document.getElementById('");
				sb.append(clientId);
				sb.append("'));");
			}
		}

		if (oncomplete != null && !oncomplete.isEmpty()) {
			sb.append(oncomplete);
		}

		return sb.toString();
	}
	
	/**
	 * Slot 0 holds the base state, slot 1 showWaitLabel and slot 2 componentsToDisable.
	 * restoreState reads them in exactly this order.
	 */
	public Object saveState(FacesContext ctx) {
		Object[] componentState = new Object[3];
		
		componentState[0] = super.saveState(ctx);
		componentState[1] = showWaitLabel;
		componentState[2] = componentsToDisable;
		
		return componentState;
	}

	public void restoreState(FacesContext ctx, Object state) {
		Object[] componentState = (Object[]) state;

		super.restoreState(ctx, componentState[0]);
		// This is null when setShowWaitLabel was never called.
		showWaitLabel = (Boolean)componentState[1];
		componentsToDisable = (String)componentState[2];
	}

	public String getFamily() {
		return COMPONENT_FAMILY;
	}

}
