/*
 * Serializes UInt as an inline Int using its bit pattern. Values above Int.MAX_VALUE are written
 * as negative ints and restored on decode. For example, 4294967295u is encoded as -1, and -1
 * decodes back to 4294967295u, so every UInt survives the round trip.
 */
package talnolor

import kotlin.UInt
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

/** Serializes [UInt] through its underlying [Int] value. */
object UIntSerializer : KSerializer<UInt> {
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    override val descriptor: SerialDescriptor = InlinePrimitiveDescriptor("kotlin.UInt", Int.serializer())

    override fun deserialize(decoder: Decoder): UInt {
        return decoder.decodeInline(descriptor).decodeInt().toUInt()
    }

    override fun serialize(encoder: Encoder, value: UInt) {
        encoder.encodeInline(descriptor).encodeInt(value.toInt())
    }
}
