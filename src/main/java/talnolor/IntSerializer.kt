/*
 * Serializes Int as a primitive through kotlinx.serialization by passing values straight to the
 * decoder's and encoder's int calls.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IntSerializer : KSerializer<Int> {
    /**
     * Built once and returned by every read of descriptor, with the "kotlin.Int" name and the INT
     * kind.
     */
    private val intDescriptor = PrimitiveSerialDescriptor(
        serialName = "kotlin.Int",
        kind = PrimitiveKind.INT
    )

    override val descriptor: SerialDescriptor
        get() = intDescriptor

    override fun deserialize(decoder: Decoder): Int = decoder.decodeInt()

    override fun serialize(encoder: Encoder, value: Int) = encoder.encodeInt(value)
}
