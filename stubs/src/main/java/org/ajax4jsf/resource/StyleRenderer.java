/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) StyleRenderer, written from what dynx-jsf calls: a resource
 * renderer for text/css.
 */
package org.ajax4jsf.resource;

public class StyleRenderer extends MimeRenderer {

    public StyleRenderer() {
        super("text/css");
    }
}
