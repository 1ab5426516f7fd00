/*
 * Stand-in for the RichFaces 3.3 SimpleForEachIterator, written from what dynx-jsf's
 * HtmlCloneTagHandler calls: supportedTypeForEachIterator(value) iterates an array, a Collection,
 * an Iterator, a Map (its entries) or a comma-separated String (its tokens); null has no items,
 * any other value is an IllegalArgumentException.
 */
package org.richfaces.iterator;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SimpleForEachIterator implements ForEachIterator {

    private final Iterator<?> iterator;

    public SimpleForEachIterator(Iterator<?> iterator) {
        this.iterator = iterator;
    }

    public static ForEachIterator supportedTypeForEachIterator(Object value) {
        if (value == null) {
            return new SimpleForEachIterator(Collections.emptyList().iterator());
        } else if (value.getClass().isArray()) {
            List<Object> items = new ArrayList<Object>();
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
            return new SimpleForEachIterator(items.iterator());
        } else if (value instanceof Collection) {
            return new SimpleForEachIterator(((Collection<?>) value).iterator());
        } else if (value instanceof Iterator) {
            return new SimpleForEachIterator((Iterator<?>) value);
        } else if (value instanceof Map) {
            return new SimpleForEachIterator(((Map<?, ?>) value).entrySet().iterator());
        } else if (value instanceof String) {
            List<Object> items = new ArrayList<Object>();
            for (StringTokenizer tokens = new StringTokenizer((String) value, ","); tokens.hasMoreTokens();) {
                items.add(tokens.nextToken());
            }
            return new SimpleForEachIterator(items.iterator());
        }
        throw new IllegalArgumentException("Cannot iterate over " + value.getClass().getName());
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
