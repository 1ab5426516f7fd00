/*
 * Resolves a component id relative to a search root and turns it into client-side script
 * expressions. Each method builds on the one before it: findComponent locates the component,
 * clientId asks it for its rendered id, element wraps that id in a getElementById call, and
 * component appends the component property. A null at any step is passed on as null.
 */
package pl.ralsalio.dynx.jsf.functions;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

public class RichExtFunctions {
	public static String clientId(UIComponent searchRoot, String id){
		FacesContext context = FacesContext.getCurrentInstance();
		UIComponent component = findComponent(searchRoot, id);
		return component != null ? component.getClientId( context ) : null;
	}
	
	public static String element(UIComponent searchRoot, String id){
		String clientId = clientId(searchRoot, id);
		
		if (clientId != null){
			// The client id goes inside a single-quoted JavaScript string, so the id form:table
			// gives document.getElementById('form:table').
			return "document.getElementById('"+clientId+"')";
		}
		return null;
	}
	
	public static String component(UIComponent searchRoot,  String id){
		String element = element(searchRoot, id);
		
		if (element != null){
			return element + ".component";
		}
		return null;
	}
	
	public static  UIComponent findComponent(UIComponent searchRoot, String id){
		// A missing id or root yields null instead of a lookup.
		if (id != null && searchRoot != null){
			return searchRoot.findComponent(id);
		}
		return null;
	}
}
