/*
 * Writes each integer under this writer's key as a string literal. Signed values are reinterpreted
 * as unsigned first.
 */
package talnolor

internal class ValueWriter(private val encoder: TreeJsonEncoder, private val key: String) :
    ValueEncoder() {

    private val serializer: Chronology = encoder.encoderContext.serializer

    fun writeString(string: String) {
        encoder.putValue(key, JsonLiteral(string, false))
    }

    override fun getSerializer() = serializer

    override fun writeShort(value: Short) {
        // For example, -1 becomes "65535". A byte of -1 gives "255", an int gives "4294967295",
        // and a long gives "18446744073709551615".
        writeString(value.toUShort().toString())
    }

    override fun writeByte(value: Byte) {
        writeString(value.toUByte().toString())
    }

    override fun writeInt(value: Int) {
        writeString(value.toUInt().toString())
    }

    override fun writeLong(value: Long) {
        writeString(value.toULong().toString())
    }
}
