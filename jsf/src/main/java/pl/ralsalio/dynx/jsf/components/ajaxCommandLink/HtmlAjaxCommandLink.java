/*
 * Ajax command link component that builds its CSS class, click script and completion script from
 * four extra attributes: a wait-label flag, a comma-separated list of components to disable during
 * the request, and enabled and disabled style classes. getOnclick runs the page's own onclick
 * first, then opens the wait label and disables each listed element. getOncomplete undoes both
 * before running the page's own oncomplete. The setters keep the four properties in fields,
 * saveState and restoreState carry them across requests, and HtmlAjaxCommandLinkRenderer renders
 * the component.
 */
package pl.ralsalio.dynx.jsf.components.ajaxCommandLink;

import java.util.ArrayList;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;
import pl.ralsalio.dynx.lang.StringUtils;

public class HtmlAjaxCommandLink extends org.ajax4jsf.component.html.HtmlAjaxCommandLink {
    /**
     * Type and family share the same string, and getFamily returns the family.
     */
    public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.ajaxCommandLink.HtmlAjaxCommandLink";
    public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.ajaxCommandLink.HtmlAjaxCommandLink";

	private Boolean showWaitLabel;
	private String componentsToDisable;
	private String enabledStyleClass;
	private String disabledStyleClass;
    
    public HtmlAjaxCommandLink() {
        super();
        // Blur the link as soon as it gains focus
		setOnfocus("blur();");
        
        // The renderer type is the renderer's class name, so this string must match the type under
        // which HtmlAjaxCommandLinkRenderer is registered.
        setRendererType(HtmlAjaxCommandLinkRenderer.class.getName());
    }
    
    public boolean isShowWaitLabel() {
        // TRUE is passed as the fallback value, unlike the style classes, whose fallback is an
        // empty string.
        return ComponentUtils.getComponentProperty(this, "showWaitLabel", Boolean.TRUE);
    }

    public void setShowWaitLabel(boolean showWaitLabel) {
        this.showWaitLabel = showWaitLabel;
    }

	public String getEnabledStyleClass() {
		return ComponentUtils.getComponentProperty(this, "enabledStyleClass", "");
	}
	
	public void setEnabledStyleClass(String enabledStyleClass) {
		this.enabledStyleClass = enabledStyleClass;
	}
	
	public String getDisabledStyleClass() {
		return ComponentUtils.getComponentProperty(this, "disabledStyleClass", "");
	}
	
	public void setDisabledStyleClass(String disabledStyleClass) {
		this.disabledStyleClass = disabledStyleClass;
	}
	
	public String getComponentsToDisable() {
		// The fallback is null, which getOnclick and getOncomplete treat the same as an empty
		// list.
		return ComponentUtils.getComponentProperty(this, "componentsToDisable", null);
	}

	public void setComponentsToDisable(String componentsToDisable) {
		this.componentsToDisable = componentsToDisable;
	}

	@Override
	public String getStyleClass() {
		String styleClass = super.getStyleClass();
		String enabledStyleClass = getEnabledStyleClass();
		String disabledStyleClass = getDisabledStyleClass();
		String additionalStyleClass = getAdditionalStyleClass();
		boolean disabled = isDisabled();

		List<String> classes = new ArrayList<String>();
		
		if (additionalStyleClass != null && !additionalStyleClass.isEmpty()) {
			classes.add(additionalStyleClass);
		}
		
		if (styleClass != null && !styleClass.isEmpty()) {
			classes.add(styleClass);
		}

		if (!disabled && enabledStyleClass != null && !enabledStyleClass.isEmpty()) {
			classes.add(enabledStyleClass);
		}

		if (disabled && disabledStyleClass != null && !disabledStyleClass.isEmpty()) {
			classes.add(disabledStyleClass);
		}
		
		if (classes.size() > 0) {
			return StringUtils.implode(" ", classes);
		}

		return null;
	}
	
	/**
	 * Hook for subclasses whose class goes first in getStyleClass; returning null here adds
	 * nothing.
	 */
	protected String getAdditionalStyleClass() {
		return null;
	}

	@Override
	public String getOnclick() {
		FacesContext facesCtx = FacesContext.getCurrentInstance();
		String onclick = super.getOnclick();
		
		StringBuilder sb = new StringBuilder();
        
		if(onclick != null && !onclick.isEmpty())
			sb.append(onclick);
		
        if(isShowWaitLabel())
        	sb.append("openWaitLabel();");

        String componentsToDisable = getComponentsToDisable(); 
        
		if(componentsToDisable != null && !componentsToDisable.isEmpty()) {
			// Ids are split on commas, spaces around them dropped. For example, "save, cancel"
			// appends two disable calls.
			String[] ids = componentsToDisable.trim().split("\\s*,\\s*");

			for(String componentId: ids) {
				// findComponent resolves each id from this component, and when nothing is found
				// the raw id is written as the DOM id instead.
				UIComponent component = findComponent(componentId);
				String clientId = component != null ? component.getClientId(facesCtx) : componentId;
				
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

		StringBuilder sb = new StringBuilder();
        
        if(isShowWaitLabel())
        	sb.append("closeWaitLabel();");
    
        
        String componentsToDisable = getComponentsToDisable(); 
        
		if(componentsToDisable != null && !componentsToDisable.isEmpty()) {
			String[] ids = componentsToDisable.trim().split("\\s*,\\s*");

			for(String componentId: ids) {
				UIComponent component = findComponent(componentId);
				String clientId = component != null ? component.getClientId(facesCtx) : componentId;
				
				sb.append("ajaxEventsEnableElement(document.getElementById('");
				sb.append(clientId);
				sb.append("'));");
			}
		}
        
		
		if(oncomplete != null && !oncomplete.isEmpty())
			sb.append(oncomplete);
        
		return sb.toString();
	}
	
    /**
     * The slot order 0 to 4 must match restoreState exactly, so a new property needs the same slot
     * in both methods.
     */
    public Object saveState(FacesContext ctx) {
        Object[] componentState = new Object[5];
        componentState[0] = super.saveState(ctx);
        componentState[1] = showWaitLabel;
        componentState[2] = enabledStyleClass;
        componentState[3] = disabledStyleClass;
        componentState[4] = componentsToDisable;
        return componentState;
    }

    public void restoreState(FacesContext ctx, Object state) {
        Object[] componentState = (Object[]) state;
        super.restoreState(ctx, componentState[0]);
        showWaitLabel = (Boolean) componentState[1];
        enabledStyleClass = (String) componentState[2];
        disabledStyleClass = (String) componentState[3];
        componentsToDisable = (String) componentState[4];
    }
    
    public String getFamily() {
        return COMPONENT_FAMILY;
    }
}
