/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) LogfileRenderer, written from what dynx-jsf calls: a resource
 * renderer for text/plain.
 */
package org.ajax4jsf.resource;

public class LogfileRenderer extends MimeRenderer {

    public LogfileRenderer() {
        super("text/plain");
    }
}
