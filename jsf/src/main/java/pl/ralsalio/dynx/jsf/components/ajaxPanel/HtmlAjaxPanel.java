/*
 * Abstract panel that can defer showing its content. When ajaxRendered is set,
 * configureChildComponents hides the content child and shows the loadStatus child, and
 * getOnLoadJsCode yields the click script of the onLoadCmdLink child for the page to run.
 * onLoadCmdLinkClicked takes an ActionEvent and swaps the two, so the content is rendered. The
 * content and loadStatus references are bound by id through XhtmlComponentReference, and saveState
 * and restoreState keep ajaxRendered and delay across requests.
 */
package pl.ralsalio.dynx.jsf.components.ajaxPanel;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.ajax4jsf.component.html.HtmlAjaxCommandLink;
import org.ajax4jsf.renderkit.AjaxRendererUtils;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;
import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponent;
import pl.ralsalio.dynx.jsf.components.xhtmlComponent.XhtmlComponentReference;

public abstract class HtmlAjaxPanel extends XhtmlComponent {
	
	/**
	 * Fallback passed to getComponentProperty when no delay is supplied.
	 */
	private static final int DEFAULT_DELAY = 100;
	
	@XhtmlComponentReference(id="content")
	private UIComponent content;
	
	@XhtmlComponentReference(id="loadStatus")
	private UIComponent loadStatus;

	private Boolean ajaxRendered;
	private Integer delay;

	protected void configureChildComponents() {
		super.configureChildComponents();

		// Exactly one of the two children is rendered: with ajaxRendered false the content shows
		// at once and loadStatus never does.
		content.setRendered(!this.isAjaxRendered());
		loadStatus.setRendered(this.isAjaxRendered());
	}

	public void onLoadCmdLinkClicked(ActionEvent event) {
		content.setRendered(true);
		loadStatus.setRendered(false);
   	}

	public boolean isAjaxRendered() {
		return ComponentUtils.getComponentProperty(this, "ajaxRendered", false);
	}
	
	public void setAjaxRendered(boolean ajaxRendered) {
		this.ajaxRendered = ajaxRendered;
	}

	public int getDelay() {
		return ComponentUtils.getComponentProperty(this, "delay", DEFAULT_DELAY);
	}
	
	public void setDelay(int delay) {
		this.delay = delay;
	}
   
    public String getOnLoadJsCode() {
    	if(isAjaxRendered()) {
	    	// The cast is to the ajax4jsf link class, not this library's subclass, and the lookup
	    	// starts from this panel.
	    	HtmlAjaxCommandLink onLoadCmdLink = (HtmlAjaxCommandLink)findComponent("onLoadCmdLink");
	    	StringBuffer onClick = AjaxRendererUtils.buildOnClick(onLoadCmdLink, FacesContext.getCurrentInstance());
	    	
	    	return onClick.toString()+";";
    	}
    	
    	// Returns null when the panel is not ajaxRendered, so no load script is produced.
    	return null;
    }

	public Object saveState(FacesContext facesContext) {
        // Slots 1 and 2 must stay aligned with the casts in restoreState.
        Object[] componentState = new Object[3];
        componentState[0] = super.saveState(facesContext);
        componentState[1] = this.ajaxRendered;
        componentState[2] = this.delay;
        return componentState;
	}
	
	public void restoreState(FacesContext facesContext, Object state) {
        Object[] componentState = (Object[]) state;
        super.restoreState(facesContext, componentState[0]);
        this.ajaxRendered = (Boolean) componentState[1];
        this.delay = (Integer) componentState[2];
	}

	public String getFamily() {
        return "javax.faces.Output";
	}
}
