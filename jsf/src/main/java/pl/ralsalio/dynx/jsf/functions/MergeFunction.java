/*
 * Concatenates with no separator, so merge("ab", "cd") gives "abcd" and merge(null, "cd") gives
 * "cd".
 */
package pl.ralsalio.dynx.jsf.functions;

/**
 * Merges two Strings. If one of them is null, it just returns the non-null one. Returns null if both
 * are null.
 *
 */
public class MergeFunction {
	public static String merge(String str1, String str2){
		if (str1 != null && str2 != null){
			return str1 + str2;
		}
		if (str1 != null){
			return str1;
		}
		return str2;
	}
}
