/*
 * Stand-in for the RichFaces 3.3 WrappedBeanComparator2, written from what dynx-jsf's
 * ModifiableDataModel calls: orders JavaBeanWrappers by the sort fields in turn, each ascending or
 * descending (UNSORTED fields are skipped). Strings compare by the locale's Collator, other
 * Comparable values by compareTo; null comes before any value.
 */
package org.richfaces.model.impl.expressive;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.richfaces.model.Ordering;
import org.richfaces.model.SortField2;

public class WrappedBeanComparator2 implements Comparator<Object> {

    private final List<SortField2> sortFields;
    private final Collator collator;

    public WrappedBeanComparator2(List<SortField2> sortFields, Locale locale) {
        this.sortFields = sortFields;
        this.collator = locale != null ? Collator.getInstance(locale) : Collator.getInstance();
    }

    @Override
    public int compare(Object o1, Object o2) {
        JavaBeanWrapper w1 = (JavaBeanWrapper) o1;
        JavaBeanWrapper w2 = (JavaBeanWrapper) o2;
        for (SortField2 sortField : sortFields) {
            Ordering ordering = sortField.getOrdering();
            if (ordering != Ordering.ASCENDING && ordering != Ordering.DESCENDING) {
                continue;
            }
            String key = sortField.getExpression().getExpressionString();
            int result = compareValues(w1.getProperty(key), w2.getProperty(key));
            if (result != 0) {
                return ordering == Ordering.ASCENDING ? result : -result;
            }
        }
        return 0;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int compareValues(Object v1, Object v2) {
        if (v1 == null || v2 == null) {
            return v1 == null ? (v2 == null ? 0 : -1) : 1;
        }
        if (v1 instanceof String && v2 instanceof String) {
            return collator.compare((String) v1, (String) v2);
        }
        return ((Comparable) v1).compareTo(v2);
    }
}
