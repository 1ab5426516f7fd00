/*
 * Stand-in for the RichFaces 3.3 Ordering, written from what dynx-jsf's ModifiableDataModel calls.
 */
package org.richfaces.model;

public enum Ordering {
    ASCENDING, DESCENDING, UNSORTED
}
