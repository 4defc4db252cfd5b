/*
 * Packs a duration into a raw Long and reads it back through static helpers, while a Duration
 * instance itself holds no state. Raw values are compared, tested for sign or infinity, and
 * converted to a requested unit, and the two sentinel constants skip the unit-bit decoding.
 */
package talnolor

public class Duration : Comparable<Duration> {
    override fun equals(other: Any?): Boolean = other is Duration
    override fun hashCode(): Int = 0
    override fun compareTo(other: Duration): Int = compare(0L, 0L)
    override fun toString(): String = "0s"

    // Raw values keep their unit in the lowest bit (0 = nanoseconds, 1 = milliseconds),
    // the remaining bits hold the amount.
    public companion object {
        @JvmField
        public val INFINITE: Long = Long.MAX_VALUE

        @JvmField
        public val NEG_INFINITE: Long = -9223372036854775805L

        @JvmStatic
        public fun compare(value: Long, other: Long): Int {
            // For two values of the same sign with different unit bits, the unit alone decides: 3
            // (1 ms) against 4 (2 ns) gives xor 7, so the result is 1, flipped for negatives.
            // Otherwise plain Long order applies, so 4 against 6 gives -1.
            val bits = value xor other
            if (bits >= 0L && (bits.toInt() and 1) != 0) {
                val unitDifference = (value.toInt() and 1) - (other.toInt() and 1)
                return if (isNegative(value)) -unitDifference else unitDifference
            }
            return value.compareTo(other)
        }

        @JvmStatic
        public fun isInfinite(value: Long): Boolean {
            return value == INFINITE || value == NEG_INFINITE
        }

        @JvmStatic
        public fun toLong(value: Long, unit: DurationUnit): Long {
            return if (value == INFINITE) {
                Long.MAX_VALUE
            } else if (value == NEG_INFINITE) {
                Long.MIN_VALUE
            } else {
                // Shifting off the unit bit gives the amount, e.g. 5 becomes 2 in milliseconds,
                // which converts to 2000000 nanoseconds.
                val amount = value shr 1
                val sourceUnit = if ((value.toInt() and 1) == 0) {
                    DurationUnit.NANOSECONDS
                } else {
                    DurationUnit.MILLISECONDS
                }
                unit.timeUnit.convert(amount, sourceUnit.timeUnit)
            }
        }

        @JvmStatic
        public fun isNegative(value: Long): Boolean {
            return value < 0L
        }
    }
}
