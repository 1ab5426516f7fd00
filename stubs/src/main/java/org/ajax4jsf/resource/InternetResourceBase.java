/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) InternetResourceBase, written from what dynx-jsf calls
 * (CaptchaImageResource extends it): a resource registered under a key in a
 * META-INF/resources-config.xml and produced on request. getUri gives
 * <contextPath>/a4j/k/<key>/<data>, where <data> carries what getDataToStore returned (serialized,
 * signed and URL-safe encoded by InternetResourceBuilder); org.ajax4jsf.Filter hands it back
 * through ResourceContext.getResourceData() when it calls getResourceAsStream.
 */
package org.ajax4jsf.resource;

import java.io.InputStream;

import javax.faces.context.FacesContext;

public abstract class InternetResourceBase implements InternetResource {

    private String key;
    private ResourceRenderer renderer;

    public String getUri(FacesContext context, Object data) {
        if (key == null) {
            throw new IllegalStateException(getClass().getName()
                + " has no key: take it from InternetResourceBuilder.getResourceForKey");
        }
        StringBuilder sb = new StringBuilder(context.getExternalContext().getRequestContextPath());
        sb.append(InternetResourceBuilder.KEY_PREFIX).append(InternetResourceBuilder.encodeSegment(key));
        Object dataToStore = getDataToStore(context, data);
        if (dataToStore != null) {
            sb.append('/').append(InternetResourceBuilder.encodeData(dataToStore));
        }
        String uri = sb.toString();
        return isSessionAware() ? context.getExternalContext().encodeResourceURL(uri) : uri;
    }

    /**
     * What the URL carries for getResourceAsStream; the data given to getUri by default.
     */
    protected Object getDataToStore(FacesContext context, Object data) {
        return data;
    }

    public ResourceRenderer getRenderer(ResourceContext resourceContext) {
        return renderer;
    }

    public void setRenderer(ResourceRenderer renderer) {
        this.renderer = renderer;
    }

    public boolean isCacheable(ResourceContext resourceContext) {
        return true;
    }

    public boolean requireFacesContext() {
        return false;
    }

    public boolean isSessionAware() {
        return false;
    }

    public abstract InputStream getResourceAsStream(ResourceContext context);

    void setKey(String key) {
        this.key = key;
    }
}
