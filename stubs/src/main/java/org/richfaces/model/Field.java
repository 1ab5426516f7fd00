/*
 * Stand-in for the RichFaces 3.3 Field, written from what dynx-jsf's ModifiableDataModel calls: a
 * value expression over the row variable (for example #{row.name}).
 */
package org.richfaces.model;

import javax.el.ValueExpression;

public abstract class Field {

    private final ValueExpression expression;

    protected Field(ValueExpression expression) {
        this.expression = expression;
    }

    public ValueExpression getExpression() {
        return expression;
    }
}
