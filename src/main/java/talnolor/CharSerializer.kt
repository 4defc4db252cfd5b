/*
 * Encodes and decodes a Char by passing it straight to the encoder or decoder as a primitive
 * value. The descriptor declares the primitive CHAR kind under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CharSerializer : KSerializer<Char> {
    override fun deserialize(decoder: Decoder) = decoder.decodeChar()
    override fun serialize(encoder: Encoder, value: Char) = encoder.encodeChar(value)
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(
            serialName = "kotlin.Char",
            kind = PrimitiveKind.CHAR
    )
}
