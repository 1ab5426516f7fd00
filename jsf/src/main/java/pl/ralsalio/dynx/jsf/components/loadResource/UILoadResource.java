/*
 * Holds the src and var attributes read by UILoadResourceTagHandler when the view is built.
 * Nothing is rendered here. Both fields are kept across requests through saveState and
 * restoreState, in a fixed slot order.
 */
package pl.ralsalio.dynx.jsf.components.loadResource;

import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;

/**
 * A tag for loading datas from virtual resources.
 * Virtual resources, related to some specefic datas (styles, scripts
 * messages, images, etc) may be loaded from a jar (or other source).
 *
 */
public class UILoadResource extends UIComponentBase
{
	/**
	 * Component type.
	 */
	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.loadResource.UILoadResource";

	/**
	 * Component family.
	 */
	public static final String COMPONENT_FAMILY = "pl.ralsalio.dynx.jsf.components.loadResource.UILoadResource";

	/**
	 * Path of the resource to load.
	 * See {@link UILoadResourceTagHandler}.
	 */
	private String src;

	/**
	 * Name of the variable receiving the resource URI.
	 * See {@link UILoadResourceTagHandler}.
	 */
	private String var;

	public String getSrc()
	{
		// The value comes from ComponentUtils.getComponentProperty, called with the name "src" and
		// null as the last argument.
		return ComponentUtils.getComponentProperty (this, "src", null);
	}

	public void setSrc(String src)
	{
		this.src = src;
	}

	public String getVar() {
		// Returns only the field. The tag handler checks for a "var" value expression first and
		// calls this only when there is none.
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	@Override
	public Object saveState(FacesContext facesContext)
	{
		// Slot 0 holds the parent state, then src and var. restoreState reads these same indices.
		Object state[] = new Object[3];

		state[0] = super.saveState (facesContext);
		state[1] = src;
		state[2] = var;

		return state;
	}

	@Override
	public void restoreState(FacesContext facesContext, Object state)
	{
		Object values[];
		values = (Object[])state;
		super.restoreState(facesContext, values[0]);
		src = (String) values[1];
		var = (String) values[2];
	}

	@Override
	public String getFamily()
	{
		return COMPONENT_FAMILY;
	}
}
