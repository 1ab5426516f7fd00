/*
 * Tells whether a collection holds an item, treating a null item as a match so that an unset
 * filter passes every row.
 */
package pl.ralsalio.dynx.jsf.functions;

import java.util.Collection;

public class CollectionContainsFilterFunction {
	public static <T> Boolean collectionContainsFilter(Collection<T> collection, T item) {
		if (item == null){
			return true;
		}
		return collection.contains(item);
	}
}
