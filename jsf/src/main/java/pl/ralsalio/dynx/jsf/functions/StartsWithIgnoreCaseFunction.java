/*
 * Tests the string form of any object against a space-separated phrase without regard to case;
 * each word must be a prefix of the whole content, not of separate words inside it.
 */
package pl.ralsalio.dynx.jsf.functions;

public class StartsWithIgnoreCaseFunction {
	public static Boolean startsWithIgnoreCase(Object content, Object searchPhrase){
		String contentStr = content != null ? content.toString() : null;
		String searchPhraseStr = searchPhrase != null ? searchPhrase.toString() : null;
		
		if (searchPhraseStr == null || searchPhraseStr.isEmpty()){
			return true;
		}
		if (contentStr == null || contentStr.isEmpty()){
			return false;
		}
		contentStr = contentStr.toLowerCase();
		String[] words = searchPhraseStr.split(" ");
		int count = 0;
		for (String word : words){			
			if (contentStr.startsWith(word.toLowerCase())){
				count++;
			}
		}
		// For content "New York", the phrase "ne new" gives true because both words are prefixes
		// of "new york", while the phrase "york" gives false.
		return count == words.length;
	}
}
