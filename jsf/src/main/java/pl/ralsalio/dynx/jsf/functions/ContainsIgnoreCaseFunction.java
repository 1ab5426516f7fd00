/*
 * Matches content against a space-separated phrase without regard to case, and requires every word
 * of the phrase to occur somewhere in the content.
 */
package pl.ralsalio.dynx.jsf.functions;

/**
 * Case-insensitive substring matching
 *
 */
public class ContainsIgnoreCaseFunction {
	public static Boolean containsIgnoreCase(String content, String searchPhrase){
		// A null or empty phrase matches anything, so an unset filter keeps every row.
		if (searchPhrase == null || searchPhrase.isEmpty()){
			return true;
		}
		if (content == null || content.isEmpty()){
			return false;
		}
		content = content.toLowerCase();
		String[] words = searchPhrase.split(" ");
		int count = 0;
		for (String word : words){			
			if (content.contains(word.toLowerCase())){
				count++;
			}
		}
		return count == words.length;
	}
}
