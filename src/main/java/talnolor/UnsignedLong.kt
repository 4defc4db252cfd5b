package talnolor

/**
 * A wrapper class to sensibly describe an unsigned Long value.
 *
 */
class UnsignedLong
/**
 * @param val An unsigned Long.
 */
constructor(
    /**
     * The underlying Long value.
     */
    val `val`: Long
) : Comparable<UnsignedLong> {

    // Compares as unsigned, so negative longs rank above all positive ones. For example, -1
    // (2^64-1) is greater than Long.MAX_VALUE.
    override fun compareTo(other: UnsignedLong): Int {
        return NumberUtils.compareUnsigned(`val`, other.`val`)
    }

    override fun equals(other: Any?): Boolean {
        return other is UnsignedLong && `val` == other.`val`
    }

    override fun toString(): String {
        return toUnsignedString(`val`)
    }

    override fun hashCode(): Int {
        // Folds the high 32 bits into the low ones, matching equals: equal values give equal
        // hashes.
        return (`val` xor `val`.ushr(32)).toInt()
    }

    companion object {

        /**
         * Formats [l] as an unsigned decimal number.
         */
        @JvmStatic
        fun toUnsignedString(l: Long): String {
            val s: String
            if (l >= 0L) {
                s = l.toString(10)
            } else {
                // Split off the last digit so that values above Long.MAX_VALUE print correctly
                val divisor = 10L
                // Halving first keeps the division unsigned. For l = -1: (l ushr 1)/10 =
                // 922337203685477580, and shifting left gives 1844674407370955160.
                var quotient = (l ushr 1) / divisor shl 1
                var remainder = l - quotient * divisor
                // The remainder can reach 19 because halving rounds down. For l = -1 it is 15,
                // which becomes 5 with quotient 1844674407370955161, giving
                // "18446744073709551615".
                if (remainder >= divisor) {
                    remainder -= divisor
                    quotient += 1L
                }
                s = quotient.toString(10) + remainder.toString(10)
            }
            return s
        }
    }
}
