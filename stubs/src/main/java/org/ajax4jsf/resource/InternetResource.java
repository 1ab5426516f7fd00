/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) InternetResource, written from what dynx-jsf calls: a
 * resource that gives a URL for itself (served by org.ajax4jsf.Filter) and takes the renderer that
 * names its content type.
 */
package org.ajax4jsf.resource;

import javax.faces.context.FacesContext;

public interface InternetResource {

    /**
     * The URL of this resource under the context path; data is what a keyed resource stores in it.
     */
    String getUri(FacesContext context, Object data);

    void setRenderer(ResourceRenderer renderer);
}
