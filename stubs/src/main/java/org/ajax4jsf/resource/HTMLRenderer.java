/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) HTMLRenderer, written from what dynx-jsf calls: a resource
 * renderer for text/html.
 */
package org.ajax4jsf.resource;

public class HTMLRenderer extends MimeRenderer {

    public HTMLRenderer() {
        super("text/html");
    }
}
