/*
 * An Ajax4jsf resource that draws a new PNG captcha each time it is fetched and stores the
 * captcha's text in the HTTP session, where a later form submission can compare against it. The
 * renderer passes a Properties object as the resource data; getResourceAsStream reads the image
 * size, font size, background colour and session key from it, with defaults for missing keys.
 * Caching is off, so every fetch produces a new word and replaces the session value.
 */
package pl.ralsalio.dynx.jsf.components.captcha;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.ajax4jsf.resource.InternetResourceBase;
import org.ajax4jsf.resource.PngRenderer;
import org.ajax4jsf.resource.ResourceContext;
import org.ajax4jsf.resource.ResourceRenderer;
import org.apache.log4j.Logger;
import org.smx.captcha.Producer;
import org.smx.captcha.impl.FactoryRandomImpl;
import org.smx.captcha.impl.GridBackgroundProducer;

/**
 * Captcha image resource. Renders a PNG captcha image and places the
 * generated captcha code in the HttpSession.
 */
public class CaptchaImageResource extends InternetResourceBase {

    private static final Logger logger =
        Logger.getLogger(CaptchaImageResource.class);

    public CaptchaImageResource() {
        super();
    }

    @Override
    public ResourceRenderer getRenderer(ResourceContext resourceContext) {
        return new PngRenderer();
    }

    @Override
    public boolean isCacheable(ResourceContext resourceContext) {
        return false;
    }

    @Override
    public boolean requireFacesContext() {
        return true;
    }

    @Override
    public boolean isSessionAware() {
        return true;
    }

    @Override
    protected Object getDataToStore(final FacesContext context,
        final Object data) {
        Properties properties = (Properties)data;
        Date now = new Date();
        // Adds the current time in whole seconds to the caller's Properties, so the stored data
        // differs from one second to the next.
        properties.put("CaptchaImageResource", now.getTime()/1000l);
        return properties;
    }

    @Override
    public synchronized InputStream getResourceAsStream(ResourceContext context) {

        Properties properties = (Properties) context.getResourceData();
        FactoryRandomImpl wordFactory =
            (FactoryRandomImpl) FactoryRandomImpl.getInstance();
        wordFactory.setUseDigits(true);
        wordFactory.setSize(5);

        GridBackgroundProducer background = new GridBackgroundProducer();
        Properties backProp = new Properties();

        // These defaults apply only when the data lacks a key; HtmlCaptchaRenderer always supplies
        // every key, so in practice HtmlCaptcha's defaults (145x38, font 24) are the ones used.
        backProp.put("background", properties.getProperty("backgroundColour", "A3DF99"));
        backProp.put("frequency", "8");

        background.setProperties(backProp);

        wordFactory.setBackGroundImageProducer(background);

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Properties props = new Properties();
        props.put("format", "png");
        props.put("font", "Helvetica");

        props.put("fontsize", properties.getProperty("fontSize", "26"));
        props.put("min-width", properties.getProperty("minWidth", "300"));
        props.put("min-height", properties.getProperty("minHeight", "200"));
        props.put("padding-x", "10");
        props.put("padding-y", "10");
        props.put("curve", "false");

        //It is the graphic write method
        try {
            // A rendering failure fails the request, before the session receives getLastWord.
            Producer.render(os,
                wordFactory,
                props);
        }
        catch (Exception e) {
            throw new FacesException("Could not render the captcha image", e);
        }

        // close the output stream; its bytes are returned as an input stream
        try {
            os.flush();
            os.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        FacesContext ctx = FacesContext.getCurrentInstance();
        HttpServletRequest httpRequest = (HttpServletRequest)ctx.getExternalContext().getRequest();

        HttpSession session = httpRequest.getSession();
        String captchaSessionKey = properties.getProperty("captchaSessionKeyName", "icaptcha");
        // Read after render, so this is the word just drawn into the image.
        String captchaCode = wordFactory.getLastWord();

        logger.debug("Place captcha code to HttpSession on key: '" + captchaSessionKey +
            "'");

        // Overwrites any earlier code under the same key, so only the most recently fetched
        // image's text is kept.
        session.setAttribute(captchaSessionKey, captchaCode);

        return new ByteArrayInputStream(os.toByteArray());
    }

}
