/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) SerializableDataModel, written from what dynx-jsf's
 * ModifiableDataModel overrides: an ExtendedDataModel that can be kept with the view; update is
 * called by the stand-in tables after the update model values phase.
 */
package org.ajax4jsf.model;

import java.io.Serializable;

public abstract class SerializableDataModel extends ExtendedDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract void update();
}
