/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) TemplateCSSRenderer, written from what dynx-jsf calls: a resource
 * renderer for text/css.
 */
package org.ajax4jsf.resource;

public class TemplateCSSRenderer extends MimeRenderer {

    public TemplateCSSRenderer() {
        super("text/css");
    }
}
