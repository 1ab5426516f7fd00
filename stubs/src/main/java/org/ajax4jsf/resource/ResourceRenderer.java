/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) ResourceRenderer, written from what dynx-jsf calls: it
 * names the content type with which org.ajax4jsf.Filter answers a resource.
 */
package org.ajax4jsf.resource;

public interface ResourceRenderer {

    String getContentType();
}
