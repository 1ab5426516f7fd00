/*
 * String helpers the components use to build class lists and script options.
 */
package pl.ralsalio.dynx.lang;

import java.util.List;

public class StringUtils {

    /**
     * Joins the elements of the list with glue between them: implode(",", [a, b]) gives "a,b".
     */
    public static String implode(String glue, List<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(glue);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
