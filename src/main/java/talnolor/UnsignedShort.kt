/*
 * Wraps a Short and compares and prints it as unsigned by masking with 0xFFFF, so a stored -1
 * sorts above 1 and prints as 65535.
 */
package talnolor

@JvmInline
value class UnsignedShort(val value: Short) : Comparable<UnsignedShort> {
    override operator fun compareTo(other: UnsignedShort): Int = ((value.toInt() and 0xFFFF)).compareTo(other.value.toInt() and 0xFFFF)

    override fun toString(): String = unsignedToString(value)

    companion object {
        fun unsignedToString(s: Short) = ((s.toInt() and 0xFFFF)).toString()
    }
}
