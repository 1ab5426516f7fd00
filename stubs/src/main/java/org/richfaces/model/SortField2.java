/*
 * Stand-in for the RichFaces 3.3 SortField2, written from what dynx-jsf's ModifiableDataModel
 * calls: an expression over the row variable to sort by, and its ordering.
 */
package org.richfaces.model;

import javax.el.ValueExpression;

public class SortField2 extends Field {

    private final Ordering ordering;

    public SortField2(ValueExpression expression, Ordering ordering) {
        super(expression);
        this.ordering = ordering;
    }

    public Ordering getOrdering() {
        return ordering;
    }
}
