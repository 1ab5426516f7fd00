/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) ScriptRenderer, written from what dynx-jsf calls: a resource
 * renderer for text/javascript.
 */
package org.ajax4jsf.resource;

public class ScriptRenderer extends MimeRenderer {

    public ScriptRenderer() {
        super("text/javascript");
    }
}
