/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) PngRenderer, written from what dynx-jsf calls: a resource
 * renderer for image/png.
 */
package org.ajax4jsf.resource;

public class PngRenderer extends MimeRenderer {

    public PngRenderer() {
        super("image/png");
    }
}
