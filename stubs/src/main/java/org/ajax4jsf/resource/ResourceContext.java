/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) ResourceContext, written from what dynx-jsf calls: what
 * a keyed resource is served with, namely the data its getDataToStore gave when its URL was built.
 */
package org.ajax4jsf.resource;

public class ResourceContext {

    private final Object resourceData;

    public ResourceContext(Object resourceData) {
        this.resourceData = resourceData;
    }

    public Object getResourceData() {
        return resourceData;
    }
}
