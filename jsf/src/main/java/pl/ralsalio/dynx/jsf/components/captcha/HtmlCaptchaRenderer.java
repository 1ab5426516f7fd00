/*
 * Renders HtmlCaptcha as a container div holding the captcha img and a div with the refresh link.
 * The begin call opens the container div, writes this content between the update region's
 * encodeBegin and encodeEnd, and leaves the container div open for doEncodeEnd to close.
 * getRendersChildren returns true and doEncodeChildren does nothing, so JSF does not encode the
 * child tree a second time. The image URL is built by packing the component's settings into
 * Properties and passing them to the CaptchaImageResource registered under a fixed key.
 */
package pl.ralsalio.dynx.jsf.components.captcha;

import java.io.IOException;
import java.util.Properties;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.ajax4jsf.renderkit.HeaderResourcesRendererBase;
import org.ajax4jsf.resource.InternetResourceBuilder;

import pl.ralsalio.dynx.jsf.ResourceManager;

public class HtmlCaptchaRenderer extends HeaderResourcesRendererBase {

    private static final String CAPTCHA_IMAGE_RESOURCE_NAME =
        "pl.ralsalio.dynx.jsf.components.captcha.CaptchaImageResource";

    @Override
    protected void doEncodeBegin(ResponseWriter writer,
                                 FacesContext ctx,
                                 UIComponent component) throws IOException {

        // A component that is not rendered writes nothing; doEncodeEnd performs the same check, so
        // a closing div is never written without its opening one.
        if (!component.isRendered())
            return;

        HtmlCaptcha htmlCaptcha = (HtmlCaptcha) component;
        String clientId = htmlCaptcha.getClientId(ctx);
        ResourceManager resourceManager =
            new ResourceManager(HtmlCaptcha.COMPONENT_TYPE);

        String captchaImageUrl = this.getCaptchaImageUrl(htmlCaptcha);

        // The container div is opened before the update region is begun, and the region is ended
        // before the container div is closed.
        writer.startElement("div", null);
        writer.writeAttribute("id", clientId, null);
        writer.writeAttribute("class", "captcha", null);

        htmlCaptcha.getUpdateRegion().encodeBegin(ctx);

        writer.startElement("img", null);
        writer.writeAttribute("src", captchaImageUrl, null);
        writer.writeAttribute("class", "captchaImage", null);
        // Uses the same values that are sent as minWidth/minHeight, e.g. "145px" by "38px" with
        // the defaults.
        writer.writeAttribute("width", htmlCaptcha.getMinWidth() + "px", null);
        writer.writeAttribute("height", htmlCaptcha.getMinHeight() + "px", null);
        writer.writeAttribute("alt", resourceManager.getResource(HtmlCaptcha.COMPONENT_TYPE
                    + ".captachImageAlt"), null);
        writer.endElement("img");

        writer.startElement("div", null);
        writer.writeAttribute("class", "newCaptchaBtn", null);
        // The refresh link is encoded here explicitly, because doEncodeChildren does nothing.
        htmlCaptcha.getRefreshBtn().encodeAll(ctx);
        writer.endElement("div");

        htmlCaptcha.getUpdateRegion().encodeEnd(ctx);

        //container div is closed in doEncodeEnd
    }

    @Override
    protected void doEncodeChildren(ResponseWriter writer,
                                    FacesContext ctx,
                                    UIComponent component) throws IOException {
        //..no-op (children are encoded manually by doEncodeBegin)
    }

    @Override
    protected void doEncodeEnd(ResponseWriter writer,
                               FacesContext ctx,
                               UIComponent component) throws IOException {
        if (!component.isRendered())
            return;

        //container div
        writer.endElement("div");
    }

    @Override
    public boolean getRendersChildren() {
        return true;
    }

    @Override
    protected Class<? extends UIComponent> getComponentClass() {
        return HtmlCaptcha.class;
    }

    /**
     * Each value is converted with String.valueOf because Properties.getProperty returns null for
     * non-String values, which would make CaptchaImageResource silently use its own defaults.
     */
    protected String getCaptchaImageUrl(HtmlCaptcha htmlCaptcha) {

        FacesContext ctx = FacesContext.getCurrentInstance();
        InternetResourceBuilder builder = InternetResourceBuilder.getInstance();
        CaptchaImageResource resource = (CaptchaImageResource) builder.getResourceForKey(CAPTCHA_IMAGE_RESOURCE_NAME);

        Properties properties = new Properties();

        properties.put("minWidth", String.valueOf(htmlCaptcha.getMinWidth()));
        properties.put("minHeight", String.valueOf(htmlCaptcha.getMinHeight()));
        properties.put("backgroundColour", String.valueOf(htmlCaptcha.getBackgroundColour()));
        properties.put("fontSize", String.valueOf(htmlCaptcha.getFontSize()));
        // A null key name would be sent as the string "null".
        properties.put("captchaSessionKeyName", String.valueOf(htmlCaptcha.getCaptchaSessionKeyName()));

        return resource.getUri(ctx, properties);
    }
}
