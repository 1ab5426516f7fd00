/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) MimeRenderer, written from what dynx-jsf calls: a
 * resource renderer for the content type given to it.
 */
package org.ajax4jsf.resource;

public class MimeRenderer implements ResourceRenderer {

    private final String contentType;

    public MimeRenderer(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
