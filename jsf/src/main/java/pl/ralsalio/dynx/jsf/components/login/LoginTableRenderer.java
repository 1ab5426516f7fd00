/*
 * Renders a UILogin as a three-row table. The rows are: the identifier label and input, the
 * password label and input, and an empty cell beside the login button. After the table comes a
 * script that focuses the identifier input. Labels come from the component's resource manager by
 * key. Each input is followed by a line break and a freshly created UIMessage, but only when the
 * faces context holds messages for that input's client id. All three encode phases return early
 * when the component is not rendered, so the opening and closing table tags stay paired.
 */
package pl.ralsalio.dynx.jsf.components.login;

import java.io.IOException;

import javax.faces.application.Application;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.UIMessage;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;

import pl.ralsalio.dynx.jsf.components.ComponentUtils;

/**
 * An instance of thi class draws a html table.
 *
 */
public class LoginTableRenderer extends HeaderResourcesRendererBase
{
	/**
	 * Write table start tags.
	 */
	@Override
	protected void doEncodeBegin(ResponseWriter writer, FacesContext context, UIComponent component) throws IOException
	{
		// doEncodeEnd makes the same check, so a table is never opened without being closed, or
		// closed without being opened.
		if (!component.isRendered())
		{
			return;
		}

		writer.startElement ("table", null);

		writer.writeAttribute ("class", "login-tableClass", null);
	}

	/**
	 * Write table rows filled with components subcomponents.
	 *
	 * @param writer writes rendered doc to the response
	 * @param context given faces context
	 * @param component related component to be rendered
	 * @throws IOException
	 */
	@Override
	protected void doEncodeChildren(ResponseWriter writer, FacesContext context, UIComponent component) throws IOException
	{
		if (!component.isRendered())
		{
			return;
		}

		// Throws ClassCastException if this renderer is used for a component that is not a
		// UILogin.
		UILogin uiLogin = (UILogin) component;



		String leftColumnClass  = "login-leftColumnClass";
		String rightColumnClass = "login-rightColumnClass";

		writer.startElement ("tr", null);
			writer.startElement ("td", null);
				writer.writeAttribute ("class", leftColumnClass, null);

				// The label is written with write rather than writeText, so the resource text is
				// sent out exactly as it is.
				writer.write (uiLogin.getResourceManager ().getResource ("pl.ralsalio.dynx.jsf.components.login.identifier"));

				writer.endElement ("td");
			writer.startElement ("td", null);
				writer.writeAttribute ("class", rightColumnClass, null);

				encodeUiIdentifier (writer, uiLogin);

				writer.endElement ("td");
			writer.endElement ("tr");

		writer.startElement ("tr", null);
			writer.startElement ("td", null);
				writer.writeAttribute ("class", leftColumnClass, null);

				writer.write (uiLogin.getResourceManager ().getResource ("pl.ralsalio.dynx.jsf.components.login.password"));

				writer.endElement ("td");
			writer.startElement ("td", null);
				writer.writeAttribute ("class", rightColumnClass, null);

				encodeUiPassword (writer, uiLogin);

				writer.endElement ("td");
			writer.endElement ("tr");

		// The left cell of this row stays empty so the button lines up under the inputs.
		writer.startElement ("tr", null);
			writer.startElement ("td", null);
				writer.writeAttribute ("class", leftColumnClass, null);

				writer.endElement ("td");
			writer.startElement ("td", null);
				writer.writeAttribute ("class", rightColumnClass, null);

				// encodeAll renders the button together with its own children, because this
				// renderer handles child output itself.
				uiLogin.getUiLoginBtn ().encodeAll (context);

				writer.endElement ("td");
			writer.endElement ("tr");
	}

	protected void encodeUiPassword (ResponseWriter writer, UILogin uiLogin) throws IOException
	{
		FacesContext context = FacesContext.getCurrentInstance ();

		Application        app        = context.getApplication ();
		UIInput  uiPassword = uiLogin.getUiPassword ();
		// The input is rendered before the message check, so any message appears below it after
		// the br.
		uiPassword.encodeAll (context);

		// A UIMessage is created only when messages exist. It is built new on every render and is
		// not added to the component tree.
		if (context.getMessages (uiPassword.getClientId (context)).hasNext ())
		{
			UIMessage uiMessage = (UIMessage) app.createComponent (UIMessage.COMPONENT_TYPE);
			// JSF RI's message renderer reads the message's own id, which a generated client id
			// does not set.
			uiMessage.setId (context.getViewRoot ().createUniqueId ());

			// The message's target is the id that ComponentUtils.getAbsoluteComponentId builds
			// from the password input.
			uiMessage.setFor (ComponentUtils.getAbsoluteComponentId (uiPassword));
			uiMessage.getAttributes().put ("styleClass", "login-messageClass");

			writer.startElement ("br", null);
			writer.endElement ("br");

			uiMessage.encodeAll (context);
		}
	}

	protected void encodeUiIdentifier (ResponseWriter writer, UILogin uiLogin) throws IOException
	{
		FacesContext context = FacesContext.getCurrentInstance ();

		Application   app           = context.getApplication ();
		UIInput       uiIdentifier = uiLogin.getUiIdentifier ();
		uiIdentifier.encodeAll (context);

		// Works the same way as encodeUiPassword. Setting styleClass before the for target makes
		// no difference to the output.
		if (context.getMessages (uiIdentifier.getClientId (context)).hasNext ())
		{
			UIMessage uiMessage = (UIMessage) app.createComponent (UIMessage.COMPONENT_TYPE);
			uiMessage.setId (context.getViewRoot ().createUniqueId ());
			uiMessage.getAttributes().put ("styleClass", "login-messageClass");
			uiMessage.setFor (ComponentUtils.getAbsoluteComponentId (uiIdentifier));

			writer.startElement ("br", null);
			writer.endElement ("br");

			uiMessage.encodeAll (context);
		}
	}

	/**
	 * Write table end tas.
	 */
	@Override
	protected void doEncodeEnd( ResponseWriter writer, FacesContext context, UIComponent component) throws IOException
	{
		if (!component.isRendered())
		{
			return;
		}

		UILogin uiLogin = (UILogin) component;

		// The table is closed before the script, so the identifier input already exists in the DOM
		// when the focus call runs.
		writer.endElement ("table");

		writer.startElement ("script", null);
		writer.writeAttribute ("type", "text/javascript", null);

		StringBuilder script = new StringBuilder ();
		script.append ("document.getElementById('");
		script.append (uiLogin.getUiIdentifier ().getClientId (context));
		script.append ("').focus();");

		// For client id "login:identifier" the script is
		// "document.getElementById('login:identifier').focus();". writeText escapes the text for
		// the response.
		writer.writeText (script.toString(), null);

		writer.endElement ("script");
	}

	/**
	 * Should be true, if this component should take care of including
	 * its own children.
	 * <p/>
	 * The default behavior is to return false.
	 */
	@Override
	public boolean getRendersChildren()
	{
		// Returning true means JSF calls doEncodeChildren instead of rendering the children
		// itself, which lets this renderer place the inputs and the button in table cells.
		return true;
	}

	@Override
	protected Class<? extends UIComponent> getComponentClass()
	{
		// Names the component type this renderer serves, for HeaderResourcesRendererBase.
		return UILogin.class;
	}
}
