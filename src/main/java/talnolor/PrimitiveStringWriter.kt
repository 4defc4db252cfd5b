/*
 * Writes integer primitives as unsigned decimal text, so negative values print their unsigned
 * form; for example, byte -1 is written as 255.
 */
package talnolor

class PrimitiveStringWriter(sb: PooledJsonWriter) : PrimitiveWriter(sb) {
    override fun writeByte(value: Byte) {
        append(value.toUByte().toString())
    }

    override fun writeShort(value: Short) {
        append(value.toUShort().toString())
    }

    override fun writeInt(value: Int) {
        append(value.toUInt().toString())
    }

    override fun writeLong(value: Long) {
        append(value.toULong().toString())
    }
}
