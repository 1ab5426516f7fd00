/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) URIInternetResource, written from what dynx-jsf calls:
 * a resource named by a URI. A "resource://path" URI (as UILoadResourceTagHandler and UISwfObject
 * build them) is the class-path resource "path", served by org.ajax4jsf.Filter under
 * <contextPath>/a4j/r/path, with "?type=<content type>" when a renderer was set; any other URI is
 * given back as it is.
 */
package org.ajax4jsf.resource;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.faces.context.FacesContext;

public class URIInternetResource implements InternetResource {

    private static final String RESOURCE_SCHEME = "resource://";

    private final String uri;
    private ResourceRenderer renderer;

    public URIInternetResource(String uri) {
        this.uri = uri;
    }

    public String getUri(FacesContext context, Object data) {
        if (!uri.startsWith(RESOURCE_SCHEME)) {
            return uri;
        }
        String path = uri.substring(RESOURCE_SCHEME.length());
        // encodeResourceURL may have appended ";jsessionid=..."; a class-path name carries none
        int semicolon = path.indexOf(';');
        if (semicolon >= 0) {
            path = path.substring(0, semicolon);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        StringBuilder sb = new StringBuilder(context.getExternalContext().getRequestContextPath());
        sb.append(InternetResourceBuilder.CLASSPATH_PREFIX);
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                sb.append('/');
            }
            sb.append(InternetResourceBuilder.encodeSegment(segments[i]));
        }
        if (renderer != null) {
            try {
                sb.append("?type=").append(URLEncoder.encode(renderer.getContentType(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    public void setRenderer(ResourceRenderer renderer) {
        this.renderer = renderer;
    }
}
