/*
 * Stand-in for the RichFaces 3.3 FilterField, written from what dynx-jsf's ModifiableDataModel
 * calls: a boolean expression over the row variable; a row is kept when it is true.
 */
package org.richfaces.model;

import javax.el.ValueExpression;

public class FilterField extends Field {

    public FilterField(ValueExpression expression) {
        super(expression);
    }
}
