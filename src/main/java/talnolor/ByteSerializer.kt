/*
 * Serializes Byte values as a kotlinx.serialization primitive: the descriptor reports the kind
 * BYTE, and encoding and decoding pass the value straight to the encoder's and decoder's byte
 * methods.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object ByteSerializer : KSerializer<Byte> {
    /**
     * Formats read the serial name kotlin.Byte and the kind BYTE from this descriptor.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlin.Byte", PrimitiveKind.BYTE)
    override fun deserialize(decoder: Decoder): Byte = decoder.decodeByte()
    override fun serialize(encoder: Encoder, value: Byte) = encoder.encodeByte(value)
}
