/*
 * Encodes and decodes Float values by delegating straight to the encoder's and decoder's float
 * primitives, so the format decides the representation. The descriptor declares primitive kind
 * FLOAT under the name kotlin.Float.
 */
package talnolor

import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor

import kotlinx.serialization.descriptors.PrimitiveKind.FLOAT
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Serializer for [Float] values, encoded as primitive floats.
 */
object FloatSerializer : KSerializer<Float> {

  override val descriptor: SerialDescriptor =
      PrimitiveSerialDescriptor("kotlin.Float", FLOAT)

  override fun deserialize(decoder: Decoder): Float = decoder.decodeFloat()

  override fun serialize(encoder: Encoder, value: Float) {
      encoder.encodeFloat(value)
  }
}
