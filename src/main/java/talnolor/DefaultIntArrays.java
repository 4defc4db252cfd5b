/*
 * Returns the ArrayUtils2.indices results for lengths seven and three.
 */
package talnolor;

public final class DefaultIntArrays {

    public static int[] sevenDayIndices() {
        return ArrayUtils2.indices(7);
    }

    public static int[] threeDayIndices() {
        return ArrayUtils2.indices(3);
    }
}
