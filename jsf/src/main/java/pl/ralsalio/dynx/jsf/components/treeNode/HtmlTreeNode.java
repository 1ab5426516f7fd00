/*
 * Extends the RichFaces tree node so its client-side selection handler also opens a wait label and
 * disables listed components, and its completion handler undoes both. The two extra settings are
 * held in fields that saveState and restoreState carry across requests, while the getters read
 * them through ComponentUtils with a fallback. getOnselected and getOncomplete build their
 * JavaScript strings on each call from the superclass handler and these settings.
 */
package pl.ralsalio.dynx.jsf.components.treeNode;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;

/**
 * Extension of original richfaces tree node component that extends the onselected event of the tree node.
 * It could be further enhanced by showing a wait label and by disabling components (all until oncomplete fires)
 */
public class HtmlTreeNode extends org.richfaces.component.html.HtmlTreeNode {
	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.treeNode.HtmlTreeNode";
	/**
	 * Returned by getFamily, so renderers are matched against this family rather than the
	 * superclass's.
	 */
	public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.treeNode.HtmlTreeNode";
	
	/**
	 * Stays null until setShowWaitLabel is called; saveState stores it as it is.
	 */
	private Boolean showWaitLabel;
	private String componentsToDisable;
	
	
	//-------------------------------------------properties---------------------------------------------------------
	
	/**
	 * If set to true then a wait label will show up when an event takes place. Wait label is
	 * displayed by calling openWaitLabel function and hidden when calling closeWaitLabel
	 */
	public boolean isShowWaitLabel() {
		// Unboxing assumes the helper returns a Boolean for this key, with false passed as the
		// fallback.
		return ComponentUtils.getComponentProperty(this, "showWaitLabel", false);
	}
	
	public void setShowWaitLabel(boolean showWaitLabel) {
		this.showWaitLabel = showWaitLabel;
	}
	
	/**
	 * Comma-separated ids of components to disable while event is being executed
	 */
	public String getComponentsToDisable() {
		return ComponentUtils.getComponentProperty(this, "componentsToDisable", null);
	}
	
	public void setComponentsToDisable(String componentsToDisable) {
		this.componentsToDisable = componentsToDisable;
	}
	
	//-------------------------------------------------events-------------------------------------------------------
	
	@Override
	public String getOnselected() {
		FacesContext facesCtx = FacesContext.getCurrentInstance();

		String onselected = super.getOnselected();
		StringBuilder sb = new StringBuilder();
		
		// call overidden event
		if (onselected != null && !onselected.isEmpty())
			sb.append(onselected);
		
		// call show wait label function
		if (isShowWaitLabel())
			sb.append("openWaitLabel();");
		
		// call disable elements
		String componentsToDisable = getComponentsToDisable();
		if (componentsToDisable != null && !componentsToDisable.isEmpty()) {
			// Ids are split on commas, spaces around them dropped, so "a, b" looks up "b". Each id
			// is looked up with findComponent, and if nothing is found the raw id
			// is written into the script unchanged. For "a,b" two ajaxEventsDisableElement calls
			// follow any superclass handler and the wait label call.
			String[] ids = componentsToDisable.trim().split("\\s*,\\s*");		
			for (String componentId: ids) {
				UIComponent component = findComponent(componentId);
				String clientId = (component != null)? component.getClientId(facesCtx) : componentId;
				
				sb.append("ajaxEventsDisableElement(document.getElementById('");
				sb.append(clientId);
				sb.append("'));");
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public String getOncomplete() {
		FacesContext facesCtx = FacesContext.getCurrentInstance();

		String oncomplete = super.getOncomplete();
		// Teardown runs in reverse of getOnselected: the label closes and elements are enabled
		// before the superclass's completion handler, which comes last here, while the selection
		// handler comes first.
		StringBuilder sb = new StringBuilder();
		
		// call wait label function close
		if (isShowWaitLabel())
			sb.append("closeWaitLabel();");
		
		// call enable elements
		String componentsToDisable = getComponentsToDisable();
		if (componentsToDisable != null && !componentsToDisable.isEmpty()) {
			String[] ids = componentsToDisable.trim().split("\\s*,\\s*");		
			for (String componentId: ids) {
				UIComponent component = findComponent(componentId);
				String clientId = (component != null)? component.getClientId(facesCtx) : componentId;
				
				sb.append("ajaxEventsEnableElement(document.getElementById('");
				sb.append(clientId);
				sb.append("'));");
			}
		}
		
		// call overidden event
		if (oncomplete != null && !oncomplete.isEmpty())
			sb.append(oncomplete);
		
		return sb.toString();
	}	

	//------------------------------------------state save/restore--------------------------------------------------
	
	public Object saveState(final FacesContext ctx) {
		// Slot order must match the indexes read in restoreState; the superclass state sits in
		// slot 0 and is restored first.
		Object[] componentState = new Object[3];

		componentState[0] = super.saveState(ctx);
		componentState[1] = this.showWaitLabel;
		componentState[2] = this.componentsToDisable;

		return componentState;
	}
	
	public void restoreState(final FacesContext ctx, final Object state) {
		Object[] componentState = (Object[]) state;
		
		super.restoreState(ctx, componentState[0]);
		this.showWaitLabel = (Boolean)componentState[1];
		this.componentsToDisable = (String)componentState[2];
	}
	
	@Override
	public String getFamily() {
		return COMPONENT_FAMILY;
	}
}
