/*
 * Declares the operations a serializer uses to write values: primitives, enums and nulls, nested
 * collections and structures through a ValueWriter3, and whole values through a
 * SerializationStrategy. encodeNullableValue builds null handling on top of them.
 */
package talnolor

interface Encoder {
    fun beginCollection(descriptor: SerialDescriptor): ValueWriter3
    fun beginStructure(descriptor: SerialDescriptor, size: Int): ValueWriter3
    fun encodeBoolean(value: Boolean)
    fun encodeByte(value: Byte)
    fun encodeChar(value: Char)
    fun encodeDouble(value: Double)
    fun encodeEnum(descriptor: SerialDescriptor, index: Int)
    fun encodeFloat(value: Float)
    fun encodeInlineDescriptor(descriptor: SerialDescriptor): Encoder
    fun encodeInt(value: Int)
    fun encodeLong(value: Long)
    fun encodeNotNullMark()
    fun encodeNull()
    fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T)
    fun encodeShort(value: Short)
    fun encodeString(value: String)
    fun getSerializersModule(): HeaderAdapter

    class EncoderDefaults {
        companion object {
            @JvmStatic
            fun <T> encodeNullableValue(encoder: Encoder, serializer: SerializationStrategy<T?>, value: T?) {
                // A nullable descriptor handles null itself, so the value, null or not, goes
                // straight to the serializer.
                if (serializer.descriptor.isNullable()) {
                    encoder.encodeSerializableValue<T?>(serializer, value)
                } else if (value == null) {
                    encoder.encodeNull()
                } else {
                    // For a non-nullable serializer a present value is preceded by a not-null
                    // mark, mirroring the encodeNull written for an absent one.
                    encoder.encodeNotNullMark()
                    encoder.encodeSerializableValue<T?>(serializer, value)
                }
            }
        }
    }
}
