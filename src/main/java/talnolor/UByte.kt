/*
 * Compares and prints a Byte as its unsigned value from 0 to 255 by masking with 0xFF, while
 * equality and hash use the raw byte.
 */
package talnolor

/**
 * Unsigned interpretation of a single byte
 */
class UByte(val value: Byte) : Comparable<Any> {
  /**
   * Example: byte -1 masks to 255, so it sorts above 1. Any argument that is not a UByte throws
   * ClassCastException at the cast.
   */
  override fun compareTo(other: Any): Int {
    other as UByte
    return value.toInt().and(0xFF).compareTo(other.value.toInt().and(0xFF))
  }

  override fun equals(other: Any?): Boolean = other is UByte && value == other.value

  override fun hashCode(): Int = value.toInt()

  override fun toString(): String = toUnsignedString(value)

  companion object {
    @JvmStatic
    fun toUnsignedString(value: Byte): String {
      return value.toInt().and(0xFF).toString()
    }
  }
}
