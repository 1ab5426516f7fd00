/*
 * Null-safe comparison of bean values.
 */
package pl.ralsalio.dynx.beanutils;

public class BeanCompareUtils {

    /**
     * True when both are null or a equals b.
     */
    public static boolean compare(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }
}
