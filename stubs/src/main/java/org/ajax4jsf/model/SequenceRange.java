/*
 * Stand-in for the Ajax4jsf (RichFaces 3.3) SequenceRange, written from what dynx-jsf's
 * ModifiableDataModel calls: rows from firstRow on, at most rows of them (rows 0 or less: all).
 */
package org.ajax4jsf.model;

public class SequenceRange implements Range {

    private final int firstRow;
    private final int rows;

    public SequenceRange(int firstRow, int rows) {
        this.firstRow = firstRow;
        this.rows = rows;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getRows() {
        return rows;
    }
}
