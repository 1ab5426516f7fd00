/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) Range, written from what dynx-jsf's ModifiableDataModel
 * calls: the part of a model that a walk visits (SequenceRange is the one the stand-in tables pass).
 */
package org.ajax4jsf.model;

public interface Range {
}
