/*
 * Renderer for this package's HtmlCommandLink that hands encoding, decoding, conversion and child
 * rendering to a Tomahawk HtmlLinkRenderer. HeaderResourcesRendererBase adds the listed script
 * resources to the page. After the delegate writes the link, doEncodeEnd emits an inline script
 * that builds a client-side HtmlCommandLink object from the link's client id and its enabled and
 * disabled style classes.
 */
package pl.ralsalio.dynx.jsf.components.commandLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.ConverterException;
import javax.faces.render.Renderer;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;
import org.ajax4jsf.resource.InternetResource;
import org.apache.myfaces.renderkit.html.ext.HtmlLinkRenderer;

import pl.ralsalio.dynx.lang.StringUtils;

public class HtmlCommandLinkRenderer extends HeaderResourcesRendererBase {

  /**
   * A single delegate instance does the link rendering and request decoding for every component
   * handled by this renderer.
   */
  private Renderer orgRenderer = new HtmlLinkRenderer();

  /**
   * Resolved when the renderer is constructed. getScripts lists them ahead of any scripts from the
   * superclass.
   */
  private InternetResource[] scripts = {
    getResource("org/ajax4jsf/javascript/scripts/prototype.js"),
    getResource("/org/richfaces/renderkit/html/scripts/jquery/jquery.js"),
    getResource("/org/richfaces/renderkit/html/scripts/ui.core.js"),
    getResource("/pl/ralsalio/dynx/jsf/components/scripts/WaitLabel.js"),
    getResource("/pl/ralsalio/dynx/jsf/components/scripts/AjaxEvents.js"),
    getResource("/pl/ralsalio/dynx/jsf/components/scripts/HtmlCommandLink.js")
  };

  @Override
  protected InternetResource[] getScripts() {
    InternetResource[] superScripts = super.getScripts();
    List<InternetResource> allScripts = new ArrayList<InternetResource>();
    allScripts.addAll(Arrays.asList(scripts));
    if (superScripts != null) {
      allScripts.addAll(Arrays.asList(superScripts));
    }
    return allScripts.toArray(new InternetResource[0]);
  }

  @Override
  protected void doEncodeBegin(ResponseWriter writer, FacesContext context,
      UIComponent component) throws IOException {
    // The writer argument is not used, because the delegate takes everything it needs from the
    // context and component.
    orgRenderer.encodeBegin(context, component);
  }

  protected void doEncodeChildren(ResponseWriter writer, FacesContext context,
      UIComponent component) throws IOException {
    orgRenderer.encodeChildren(context, component);
  }

  @Override
  public void doEncodeEnd(ResponseWriter writer, FacesContext context,
      UIComponent component) throws IOException {

    // The delegate closes the link first, so the script element is written after the link in the
    // markup.
    orgRenderer.encodeEnd(context, component);

    String clientId = component.getClientId(context);
    // The cast means this renderer only works for this package's HtmlCommandLink; any other
    // component class throws ClassCastException.
    HtmlCommandLink commandLink = (HtmlCommandLink) component;
    String enabledStyleClass = commandLink.getEnabledStyleClass();
    String disabledStyleClass = commandLink.getDisabledStyleClass();

    // With enabled "on" and disabled "off" the script reads "new
    // HtmlCommandLink('f:l',{enabledStyleClass: 'on',disabledStyleClass: 'off'});". When both
    // classes are empty, the default from the component getters, the options object is "{}".
    List<String> options = new ArrayList<String>();
    if (enabledStyleClass != null && !enabledStyleClass.isEmpty()) {
      options.add("enabledStyleClass: '" + enabledStyleClass + "'");
    }
    if (disabledStyleClass != null && !disabledStyleClass.isEmpty()) {
      options.add("disabledStyleClass: '" + disabledStyleClass + "'");
    }

    String optionsStr = "";
    if (options.size() > 0) {
      optionsStr = StringUtils.implode(",", options);
    }

    writer.startElement("script", null);
    writer.writeAttribute("type", "text/javascript", null);
    writer.writeText("new HtmlCommandLink('" + clientId + "',{" + optionsStr + "});", null);
    writer.endElement("script");
  }

  /**
   * This and the following methods pass straight to the delegate, so decoding a click, value
   * conversion and rendersChildren behave exactly as for the Tomahawk link.
   */
  public String convertClientId(FacesContext context, String clientId) {
    return orgRenderer.convertClientId(context, clientId);
  }

  public void decode(FacesContext context, UIComponent component) {
    orgRenderer.decode(context, component);
  }

  public Object getConvertedValue(FacesContext context, UIComponent component, Object submittedValue) throws ConverterException {
    return orgRenderer.getConvertedValue(context, component, submittedValue);
  }

  public boolean getRendersChildren() {
    return orgRenderer.getRendersChildren();
  }

  /**
   * Reports this package's HtmlCommandLink as the component class the renderer handles.
   */
  protected Class<? extends UIComponent> getComponentClass() {
    return HtmlCommandLink.class;
  }
}
