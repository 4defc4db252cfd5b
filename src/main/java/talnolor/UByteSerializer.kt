/*
 * Writes a UByte as an inline wrapper around a signed Byte that keeps the same eight bits both
 * ways, so 255u is stored as -1 and read back as 255u.
 */
package talnolor

import kotlin.UByte

object UByteSerializer : KSerializer<UByte> {
    override val descriptor: SerialDescriptor =
        InlinePrimitiveDescriptor("kotlin.UByte", Byte.serializer())

    override fun serialize(encoder: Encoder, value: UByte) =
        encoder.encodeInline(descriptor).encodeByte(value.toByte())

    override fun deserialize(decoder: Decoder): UByte =
        decoder.decodeInline(descriptor).decodeByte().toUByte()
}
