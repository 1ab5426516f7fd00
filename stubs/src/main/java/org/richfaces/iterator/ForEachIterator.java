/*
 * Stand-in for the RichFaces 3.3 ForEachIterator, written from what dynx-jsf's HtmlCloneTagHandler
 * calls: the items of a for-each value, one by one.
 */
package org.richfaces.iterator;

public interface ForEachIterator {

    boolean hasNext();

    Object next();
}
