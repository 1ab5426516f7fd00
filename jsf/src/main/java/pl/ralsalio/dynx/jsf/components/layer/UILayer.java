/*
 * Renders an absolutely positioned div as a popup layer, with a script before it and a script
 * after it. The script before the div start tag creates a PopupWindow object bound to the div's
 * client id and, if enabled, calls autoHide on it. The script after the div end tag shows the
 * popup, centers it if enabled, and hides it again when the layer is not visible. Both scripts
 * refer to the same object through getJSVarNameForLayer, which derives the variable name from the
 * client id. Each flag getter uses a value set in Java first, then the matching value expression,
 * then a fixed default.
 */
package pl.ralsalio.dynx.jsf.components.layer;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.myfaces.custom.div.Div;

/**
 * Represents a layer component which is an absolutely positioned div
 * shown and hidden as a popup window.
 *
 */
public class UILayer extends Div
{
	/**
	 * Component type.
	 */
	public static final String COMPONENT_TYPE = "pl.ralsalio.dynx.jsf.components.layer.UILayer";

	/**
	 * Name of the javascript function
	 * taking one argument, HTML DIV element and palces it center in the view.
	 */
	public static final String DefaultPlaceOnScreenCenterJSFun = "placeElementOnScreenCenter";

	/**
	 * Creates a layer.
	 */
	public UILayer ()
	{
		super ();
		// The component starts with this style so the div is taken out of the normal flow and can
		// be placed as a popup.
		super.setStyle ("position: absolute");
	}


	@Override
	public void encodeBegin (FacesContext ctx) throws IOException
	{
		ResponseWriter writer = ctx.getResponseWriter ();

		// The script must be written before super.encodeBegin writes the div start tag. The
		// PopupWindow constructor is only given the id string, so the element does not need to
		// exist yet.
		encodeBeforeDivStartTag (ctx, writer);

		super.encodeBegin (ctx);
	}


	/**
	 * Generate the script creating the popup object, written before the div start tag.
	 *
	 * @param ctx     Current JSF context
	 * @param writer  Current response writer (to flush the rendered data then)
	 */
	protected void encodeBeforeDivStartTag (FacesContext ctx, ResponseWriter writer) throws IOException
	{
		writer.startElement ("script", null);
		writer.writeAttribute ("type", "text/javascript", null);

		String layerVar = getJSVarNameForLayer ();
		// For client id "f:layer" this writes "var uilf_layer = new PopupWindow('f:layer');".
		writer.write ("var " + layerVar + " = new PopupWindow('" + getClientId (ctx) + "');");

		if (isAutoHideEnabled ())
		{
			writer.write (layerVar + ".autoHide(); ");
		}

		writer.endElement ("script");
	}


	@Override
	public void encodeEnd (FacesContext ctx) throws IOException
	{
		ResponseWriter writer = ctx.getResponseWriter ();

		// The div is closed first so that the show code and the centering call can find the
		// element by id when the script runs.
		super.encodeEnd (ctx);

		// When not visible, the show code (including centering) runs and is followed at once by
		// hidePopup. When visible, only the show code is written.
		if (!isVisible ())
		{
			writer.startElement ("script", null);
			writer.writeAttribute ("type", "text/javascript", null);
			writer.write (getJavaScriptShowCode ());
			writer.write (getJavaScriptHideCode ());
			writer.endElement ("script");
		}
		else
		{
			writer.startElement ("script", null);
			writer.writeAttribute ("type", "text/javascript", null);
			writer.write (getJavaScriptShowCode ());
			writer.endElement ("script");
		}
	}


	@Override
	public Object saveState (FacesContext ctx)
	{
		Object values[];

		// saveState and restoreState must use the same slot order: parent state, visible, the
		// centering function name, then the auto-hide and centering flags.
		values = new Object[] {super.saveState (ctx), visible, placeOnScreenCenterJSFun, autoHideEnabled, placeOnScreenEnabled};

		return values;
	}


	@Override
	public void restoreState (FacesContext ctx, Object state)
	{
		Object values[];

		values = (Object[]) state;
		super.restoreState (ctx, values[0]);
		// A null here restores the "not set in Java" state, so isVisible falls back to the value
		// expression again.
		visible = (Boolean) values[1];
		placeOnScreenCenterJSFun = (String) values[2];
		autoHideEnabled = (Boolean) values[3];
		placeOnScreenEnabled = (Boolean) values[4];
	}


	/**
	 * Returns the JavaScript code needed to display the layer.
	 *
	 * @return The JavaScript code needed to display the layer
	 */
	public String getJavaScriptShowCode ()
	{
		FacesContext ctx;
		String code;

		ctx = FacesContext.getCurrentInstance ();
		// With client id "f:layer" and centering enabled, the result is
		// "uilf_layer.showPopup(null);placeElementOnScreenCenter(document.getElementById('f:layer'));".
		code = getJSVarNameForLayer () + ".showPopup(null);";

		if (isPlaceOnScreenEnabled ())
		{
			code = code + getPlaceOnScreenCenterJSFun() + "(document.getElementById('" + getClientId (ctx) + "'));";
		}

		return code;
	}


	/**
	 * Returns the JavaScript code needed to hide the layer.
	 *
	 * @return The JavaScript code needed to hide the layer.
	 */
	public String getJavaScriptHideCode ()
	{
		return getJSVarNameForLayer () + ".hidePopup();";
	}


	private Boolean autoHideEnabled;


	/**
	 * Uses the field first, then the "autoHideEnabled" value expression. An expression that yields
	 * null, or no expression at all, gives true.
	 */
	public boolean isAutoHideEnabled ()
	{
		if (autoHideEnabled != null)
		{
			return autoHideEnabled;
		}
		else if (this.getValueExpression ("autoHideEnabled") != null)
		{
			FacesContext ctx = FacesContext.getCurrentInstance ();

			Boolean enabled = (Boolean) this.getValueExpression ("autoHideEnabled").getValue (ctx.getELContext ());

			if (enabled != null) return enabled.booleanValue ();

			return true;
		}
		else
		{
			return true; // default value
		}
	}


	/**
	 * Storing a value here makes isAutoHideEnabled ignore any "autoHideEnabled" value expression.
	 */
	public void setEnableAutoHide (boolean autoHideEnabled)
	{
		this.autoHideEnabled = autoHideEnabled;
	}


	private Boolean placeOnScreenEnabled; // when set, overrides the value expression


	/**
	 * Follows the same order as isAutoHideEnabled: the field, then the "placeOnScreenEnabled"
	 * expression, then true.
	 */
	public boolean isPlaceOnScreenEnabled ()
	{
		if (placeOnScreenEnabled != null)
		{
			return placeOnScreenEnabled;
		}
		else if (this.getValueExpression ("placeOnScreenEnabled") != null)
		{
			FacesContext ctx = FacesContext.getCurrentInstance ();

			Boolean enabled = (Boolean) this.getValueExpression ("placeOnScreenEnabled").getValue (ctx.getELContext ());

			if (enabled != null) return enabled.booleanValue ();

			return true;
		}
		else
		{
			return true; // default value
		}
	}


	public void setPlaceOnScreenEnabled (boolean placeOnScreenEnabled)
	{
		this.placeOnScreenEnabled = placeOnScreenEnabled;
	}


	private Boolean visible; // when set, overrides the value expression


	/**
	 * Uses the same lookup order as the other flags, but the default is false. A null from the
	 * "visible" expression also gives false.
	 */
	public boolean isVisible ()
	{
		if (visible != null)
		{
			return this.visible;
		}
		else if (this.getValueExpression ("visible") != null)
		{
			FacesContext ctx = FacesContext.getCurrentInstance ();

			Boolean visible = (Boolean) this.getValueExpression ("visible").getValue (ctx.getELContext ());

			if (visible != null) return visible.booleanValue ();

			return false;
		}
		else
		{
			return false; // default value
		}
	}


	public void setVisible (boolean visible)
	{
		this.visible = visible;
	}


	private String placeOnScreenCenterJSFun;


	/**
	 * An expression that yields null falls through to DefaultPlaceOnScreenCenterJSFun, just as a
	 * missing expression does.
	 */
	public String getPlaceOnScreenCenterJSFun()
	{
		if (placeOnScreenCenterJSFun != null)
		{
			return placeOnScreenCenterJSFun;
		}
		else if (this.getValueExpression ("placeOnScreenCenterJSFun") != null)
		{
			FacesContext ctx = FacesContext.getCurrentInstance();

			String placeOnScreenCenterJS = (String) this.getValueExpression ("placeOnScreenCenterJSFun").getValue (ctx.getELContext ());

			if (placeOnScreenCenterJS != null) return placeOnScreenCenterJS;
		}

		return DefaultPlaceOnScreenCenterJSFun;
	}


	public void setPlaceOnScreenCenterJSFun(String placeOnScreenCenterJSFun)
	{
		// Both null and empty names are rejected with NullPointerException, so a set field is
		// never empty.
		if (placeOnScreenCenterJSFun == null)
			throw new NullPointerException ("placeOnScreenCenterJSFun must not be null");

		if (placeOnScreenCenterJSFun.isEmpty())
			throw new NullPointerException ("placeOnScreenCenterJSFun must not be an empty string");

		this.placeOnScreenCenterJSFun = placeOnScreenCenterJSFun;
	}


	protected String getJSVarNameForLayer ()
	{
		FacesContext ctx = FacesContext.getCurrentInstance ();

		// Colons are not allowed in JavaScript identifiers, so "f:sub:layer" becomes
		// "f_sub_layer". The "uil" prefix means the name always starts with a letter.
		String client_id = getClientId (ctx).replace(':', '_');

		return "uil" + client_id;
	}
}
