/*
 * Computes windows of consecutive integers, such as the page numbers a paginator shows.
 */
package pl.ralsalio.dynx.lang.math;

import org.apache.commons.lang.math.IntRange;

public class IntRangeTransformer {

    /**
     * Returns size consecutive numbers inside bounds, as centred on point as the bounds allow:
     * point 7, size 10 within 1..25 gives 2..11; point 1 gives 1..10 and point 25 gives 16..25.
     * When bounds hold fewer than size numbers, the whole bounds are returned.
     */
    public static IntRange createRangeCenteredAroundPoint(int point, int size, IntRange bounds) {
        int min = bounds.getMinimumInteger();
        int max = bounds.getMaximumInteger();

        int start = Math.max(min, point - size / 2);
        int end = Math.min(max, start + size - 1);
        start = Math.max(min, end - size + 1);
        return new IntRange(start, end);
    }
}
