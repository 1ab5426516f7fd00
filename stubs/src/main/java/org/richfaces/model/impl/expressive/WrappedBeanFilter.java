/*
 * Stand-in for the RichFaces 3.3 WrappedBeanFilter, written from what dynx-jsf's
 * ModifiableDataModel calls: accept is true when every filter field's expression evaluated to true
 * for the wrapped row.
 */
package org.richfaces.model.impl.expressive;

import java.util.List;
import java.util.Locale;

import org.richfaces.model.FilterField;

public class WrappedBeanFilter {

    private final List<FilterField> filterFields;

    public WrappedBeanFilter(List<FilterField> filterFields, Locale locale) {
        this.filterFields = filterFields;
    }

    public boolean accept(JavaBeanWrapper wrapper) {
        for (FilterField filterField : filterFields) {
            if (!Boolean.TRUE.equals(wrapper.getProperty(filterField.getExpression().getExpressionString()))) {
                return false;
            }
        }
        return true;
    }
}
