/*
 * Serializes Kotlin Short values as the primitive SHORT kind under the serial name kotlin.Short,
 * passing values straight to encodeShort and decodeShort on the given encoder and decoder.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ShortSerializer : KSerializer<Short> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Short", PrimitiveKind.SHORT)
    override fun serialize(encoder: Encoder, value: Short) {
        encoder.encodeShort(value)
    }

    override fun deserialize(decoder: Decoder): Short {
        return decoder.decodeShort()
    }
}
