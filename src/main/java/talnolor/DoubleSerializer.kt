/*
 * Passes Double values straight to the encoder's and decoder's double primitives, adding no
 * conversion or checks of its own.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DoubleSerializer : KSerializer<Double> {
    /**
     * Marks the value as a DOUBLE primitive named kotlin.Double, the same as the built-in double.
     */
    override val descriptor = PrimitiveSerialDescriptor(
        serialName = "kotlin.Double",
        kind = PrimitiveKind.DOUBLE
    )

    override fun deserialize(decoder: Decoder): Double {
        val data = decoder.decodeDouble()

        return data
    }

    override fun serialize(encoder: Encoder, value: Double) {
        return encoder.encodeDouble(value)
    }
}
