/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) JpegRenderer, written from what dynx-jsf calls: a resource
 * renderer for image/jpeg.
 */
package org.ajax4jsf.resource;

public class JpegRenderer extends MimeRenderer {

    public JpegRenderer() {
        super("image/jpeg");
    }
}
