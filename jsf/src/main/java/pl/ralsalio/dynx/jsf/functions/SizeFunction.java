/*
 * Gives one element count for null, collections, maps and object arrays.
 */
package pl.ralsalio.dynx.jsf.functions;

import java.util.Collection;
import java.util.Map;

/**
 * Returns the size of collection, map or array
 *
 */
public class SizeFunction {
	public static int size(Object collection){
		// Null counts as empty instead of failing.
		if (collection == null){
			return 0;
		}
		if (collection instanceof Collection){
			return ((Collection<?>)collection).size();
		}
		if (collection instanceof Map){
			return ((Map<?,?>)collection).size();
		}
		// Only arrays of reference types pass this check; a primitive array such as int[] is not
		// assignable to Object[] and reaches the exception.
		if (Object[].class.isAssignableFrom(collection.getClass()) ){
			return ((Object[])collection).length;
		}
		throw new IllegalArgumentException("Given argument is not a collection or array.");
	}
}
