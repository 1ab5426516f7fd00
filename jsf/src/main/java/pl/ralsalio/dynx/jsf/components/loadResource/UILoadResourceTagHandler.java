package pl.ralsalio.dynx.jsf.components.loadResource;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.tag.jsf.ComponentConfig;
import com.sun.facelets.tag.jsf.ComponentHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.el.ELException;
import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.imageio.ImageIO;

import org.ajax4jsf.resource.GifRenderer;
import org.ajax4jsf.resource.HTMLRenderer;
import org.ajax4jsf.resource.InternetResource;
import org.ajax4jsf.resource.JpegRenderer;
import org.ajax4jsf.resource.LogfileRenderer;
import org.ajax4jsf.resource.MimeRenderer;
import org.ajax4jsf.resource.PngRenderer;
import org.ajax4jsf.resource.ResourceRenderer;
import org.ajax4jsf.resource.ScriptRenderer;
import org.ajax4jsf.resource.StyleRenderer;
import org.ajax4jsf.resource.TemplateCSSRenderer;
import org.ajax4jsf.resource.URIInternetResource;
import org.apache.commons.lang.Validate;

/**
 * Tag handler which resolves the URI of a resource loaded from the jar
 * and stores it in the variable given by the component.
 *
 */
public class UILoadResourceTagHandler extends ComponentHandler
{
	/**
	 * Keys include the leading dot and are lower case. Because HashMap lookup is case sensitive,
	 * "logo.PNG" falls through to the octet-stream renderer.
	 */
	private static Map<String, ResourceRenderer> renderers = new HashMap<String, ResourceRenderer>();
	static
	{
		renderers.put(".gif", new GifRenderer());

		renderers.put(".jpeg", new JpegRenderer());

		renderers.put(".jpg", new JpegRenderer());

		renderers.put(".png", new PngRenderer());

		renderers.put(".js", new ScriptRenderer());

		renderers.put(".css", new StyleRenderer());

		renderers.put(".log", new LogfileRenderer());

		renderers.put(".html", new HTMLRenderer());

		renderers.put(".xhtml", new MimeRenderer("application/xhtml+xml"));

		renderers.put(".xml", new MimeRenderer("text/xml"));

		renderers.put(".xcss", new TemplateCSSRenderer());

		renderers.put(".swf", new MimeRenderer("application/x-shockwave-flash"));

		// Runs once when the class loads and turns off ImageIO's file-based stream cache for the
		// whole JVM.
		ImageIO.setUseCache(false);
	}

	public UILoadResourceTagHandler(ComponentConfig config)
	{
		super(config);
	}

	@Override
	protected void applyNextHandler(FaceletContext faceletCtx, UIComponent component) throws IOException, FacesException, ELException
	{
		// The parent's handling runs first, so nested handlers are applied before the URI is
		// resolved and published.
		super.applyNextHandler(faceletCtx, component);

		UILoadResource loadResource = (UILoadResource) component;
		FacesContext ctx = faceletCtx.getFacesContext();

		// Load resource file

		String src = loadResource.getSrc();

		// Validate.notEmpty throws IllegalArgumentException for a null or empty src.
		Validate.notEmpty(src, "Attribiute src is required");

		String uri = ctx.getApplication().getViewHandler().getResourceURL(ctx, "resource://" + src);

		uri = ctx.getExternalContext().encodeResourceURL(uri);

		InternetResource resource = new URIInternetResource(uri);

		setRenderer(resource, loadResource.getSrc());         // get renderer to the rsource

		// The URI returned for this resource is the value published below.
		String uriToResource = resource.getUri (ctx, null);

		// Additional step for setting the value

		ValueExpression varVe = loadResource.getValueExpression("var");  // get variable name in the scope

		// If var was given as an EL expression, the URI is assigned through that expression.
		// Otherwise the plain var string names a request attribute.
		if (varVe != null)
		{
			varVe.setValue(ctx.getELContext(), uriToResource);              // set the value using the EL context
		}
		else
		{
			String var = loadResource.getVar();

			Validate.notEmpty(var, "Attribiute var is required");

			ctx.getExternalContext().getRequestMap().put(var, uriToResource);
		}
	}

	private void setRenderer(InternetResource res, String path) throws FacesException
	{
		// Only a dot after index 0 selects a renderer. "img/logo.png" gives ".png" and
		// PngRenderer. "img/logo" and ".css" set no renderer at all. "a.b/file" gives ".b/file",
		// which gets the octet-stream renderer.
		int lastPoint = path.lastIndexOf('.');

		if (lastPoint > 0)
		{
			String ext = path.substring(lastPoint);

			ResourceRenderer resourceRenderer = renderers.get(ext);

			if (null != resourceRenderer)
			{
				res.setRenderer(resourceRenderer);
			}
			else
			{
				res.setRenderer(new MimeRenderer("application/octet-stream"));
			}
		}
	}
}
