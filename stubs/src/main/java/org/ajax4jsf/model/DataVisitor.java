/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) DataVisitor, written from what dynx-jsf's
 * ModifiableDataModel calls: walk hands each row key of the requested range to process.
 */
package org.ajax4jsf.model;

import java.io.IOException;

import javax.faces.context.FacesContext;

public interface DataVisitor {

    void process(FacesContext context, Object rowKey, Object argument) throws IOException;
}
