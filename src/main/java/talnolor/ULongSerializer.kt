/*
 * Serializes ULong as an inline wrapper around a signed Long. Values above Long.MAX_VALUE are
 * written as their two's-complement negative, so ULong.MAX_VALUE encodes as -1, and decoding
 * restores the same bits.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ULongSerializer : KSerializer<ULong> {
    override val descriptor: SerialDescriptor = InlinePrimitiveDescriptor("kotlin.ULong", Long.serializer())

    override fun deserialize(decoder: Decoder) = decoder.decodeInline(descriptor).decodeLong().toULong()
    override fun serialize(encoder: Encoder, value: ULong) = encoder.encodeInline(descriptor).encodeLong(value.toLong())
}
