/*
 * Wraps a serializer of non-null values so that null can also be written and read: each present
 * value is preceded by a not-null mark.
 */
package talnolor

class NullableSerializer<T : Any>(val serializer: KSerializer<T>) : KSerializer<T?> {
    override fun hashCode(): Int =
        serializer.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Two wrappers are equal exactly when they have the same class and equal inner
        // serializers, which matches hashCode.
        return if (other != null && this::class == other::class) {
            if (this.serializer != (other as NullableSerializer<*>).serializer) {
                false
            } else {
                true
            }
        } else {
            false
        }
    }

    /**
     * The descriptor wraps the inner one as nullable.
     */
    override val descriptor: SerialDescriptor =
        NullableSerialDescriptor(serializer.descriptor)

    override fun deserialize(decoder: Decoder): T? {
        // A missing mark means null was written, so decodeNull reads it and the inner serializer
        // is not called.
        return if (decoder.decodeNotNullMark()) decoder.decodeSerializableValue(serializer) else decoder.decodeNull()
    }

    override fun serialize(encoder: Encoder, value: T?) {
        if (value != null) {
            encoder.encodeNotNullMark()
            encoder.encodeSerializableValue(serializer, value)
        } else encoder.encodeNull()
    }
}
