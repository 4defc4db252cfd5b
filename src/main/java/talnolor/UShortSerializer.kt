/*
 * Serializes UShort values for kotlinx.serialization by writing them inline as a signed Short and
 * reading them back the same way.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object UShortSerializer : KSerializer<UShort> {
	override val descriptor: SerialDescriptor = PrimitiveDescriptors
		.createPrimitiveDescriptor("kotlin.UShort", Short.serializer())

	override fun serialize(encoder: Encoder, value: UShort) {
		// toShort keeps all 16 bits, so 65535 is written as -1 and toUShort restores 65535.
		encoder.encodeInline(descriptor).encodeShort(value.toShort())
	}

	override fun deserialize(decoder: Decoder): UShort {
		return decoder.decodeInline(descriptor).decodeShort().toUShort()
	}
}
