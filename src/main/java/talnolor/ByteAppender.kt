/*
 * Appends each byte, as hex text, to the shared builder.
 */
package talnolor

class ByteAppender(val builder: StringBuilder) : (Byte) -> Unit {
  override fun invoke(it: Byte) {
    builder.append(StringEncoding.toHexString(it))
  }
}
