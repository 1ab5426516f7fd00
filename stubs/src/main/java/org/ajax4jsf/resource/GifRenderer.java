/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) GifRenderer, written from what dynx-jsf calls: a resource
 * renderer for image/gif.
 */
package org.ajax4jsf.resource;

public class GifRenderer extends MimeRenderer {

    public GifRenderer() {
        super("image/gif");
    }
}
