/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) ExtendedDataModel, written from what dynx-jsf's
 * ModifiableDataModel overrides: a DataModel whose rows are reached by row key. The stand-in
 * tables and repeat walk it key by key (walk with a SequenceRange) instead of by row index.
 */
package org.ajax4jsf.model;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.faces.model.DataModel;

public abstract class ExtendedDataModel extends DataModel {

    public abstract void setRowKey(Object key);

    public abstract Object getRowKey();

    /**
     * Calls visitor.process with the key of each row in range, in order.
     */
    public abstract void walk(FacesContext context, DataVisitor visitor, Range range, Object argument)
        throws IOException;

    public abstract SerializableDataModel getSerializableModel(Range range);
}
