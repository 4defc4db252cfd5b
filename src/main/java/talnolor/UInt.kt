/*
 * Wraps an Int read as unsigned. Ordering goes through the unsigned compare, while equality and
 * hashing use the raw bits.
 */
package talnolor

class UInt(val value: Int) : Comparable<UInt> {
    companion object {
        @JvmStatic
        fun toUnsignedString(i: Int): String {
            // Widening then masking keeps the low 32 bits, so -1 prints as 4294967295.
            return i.toLong().and(0xffffffffL).toString()
        }
    }
    operator override fun compareTo(other: UInt): Int {
        return UnsignedOps.uintCompare(this.value, other.value)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is UInt) {
            return false
        }
        val otherValue = other.value
        return this.value == otherValue
    }

    override fun toString(): String {
        return toUnsignedString(this.value)
    }

    override fun hashCode(): Int {
        return this.value
    }
}
