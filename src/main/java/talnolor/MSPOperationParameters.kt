/*
 * Holds an optional latitude/longitude pair as an OperationParameters subtype and serializes it
 * with a hand-written serializer under the serial names lat and lng. The descriptor fixes element
 * index 0 for lat and index 1 for lng, and childSerializers, deserialize and serialize all rely on
 * that order. Decoding accepts either sequential or key-by-key input and leaves a missing
 * coordinate null. Encoding first passes the value to OperationParameters.writeSelf and then
 * writes only the non-null coordinates, unless the format asks for defaults.
 */
package talnolor

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = MSPOperationParameters.MSPOperationParametersSerializer::class)
data class MSPOperationParameters(
    val latitude: Double? = null,
    val longitude: Double? = null
) : OperationParameters() {
    override fun toString(): String {
        return "MSPOperationParameters(lat=$latitude, lng=$longitude)"
    }

    // serializer() comes from the serialization plugin (@Serializable(with = ...)).
    companion object

    @OptIn(InternalSerializationApi::class)
    object MSPOperationParametersSerializer : GeneratedSerializer<MSPOperationParameters> {
        /**
         * The serial names lat and lng differ from the property names, so an input key named
         * latitude or longitude does not fill these elements; both are optional, so either may be
         * absent.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("de.talnolor.spf.service.MSPOperationParameters") {
            element<Double?>("lat", isOptional = true)
            element<Double?>("lng", isOptional = true)
        }

        /**
         * Same order as the descriptor: slot 0 serves lat and slot 1 serves lng.
         */
        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf(Double.serializer().nullable, Double.serializer().nullable)

        override fun deserialize(decoder: Decoder): MSPOperationParameters {
            return decoder.decodeStructure(this@MSPOperationParametersSerializer.descriptor) {
                var latitude: Double? = null
                var longitude: Double? = null
                // Sequential mode reads both elements in declared order without asking for keys,
                // so it depends on the descriptor order.
                if (this.decodeSequentially()) {
                    latitude = this.decodeNullableSerializableElement(this@MSPOperationParametersSerializer.descriptor, 0, Double.serializer().nullable)
                    longitude = this.decodeNullableSerializableElement(this@MSPOperationParametersSerializer.descriptor, 1, Double.serializer().nullable)
                } else while (true) {
                    // Each key that is read assigns its variable, so a repeated key keeps the last
                    // value, and any index other than 0 or 1 ends decoding with
                    // UnknownFieldException.
                    when (val index = this.decodeElementIndex(this@MSPOperationParametersSerializer.descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break
                        0 -> latitude = this.decodeNullableSerializableElement(this@MSPOperationParametersSerializer.descriptor, 0, Double.serializer().nullable, latitude)
                        1 -> longitude = this.decodeNullableSerializableElement(this@MSPOperationParametersSerializer.descriptor, 1, Double.serializer().nullable, longitude)
                        else -> throw UnknownFieldException(index)
                    }
                }
                return@decodeStructure MSPOperationParameters(latitude, longitude)
            }
        }

        override fun serialize(encoder: Encoder, value: MSPOperationParameters) {
            encoder.encodeStructure(this@MSPOperationParametersSerializer.descriptor) {
                OperationParameters.writeSelf(value, this, this@MSPOperationParametersSerializer.descriptor)
                // A null coordinate is skipped unless the format encodes defaults; for example,
                // MSPOperationParameters(52.5, null) under a format that skips defaults writes
                // only lat.
                if (this.shouldEncodeElementDefault(this@MSPOperationParametersSerializer.descriptor, 0) || value.latitude != null) {
                    this.encodeNullableSerializableElement(this@MSPOperationParametersSerializer.descriptor, 0, Double.serializer().nullable, value.latitude)
                }
                if (this.shouldEncodeElementDefault(this@MSPOperationParametersSerializer.descriptor, 1) || value.longitude != null) {
                    this.encodeNullableSerializableElement(this@MSPOperationParametersSerializer.descriptor, 1, Double.serializer().nullable, value.longitude)
                }
            }
        }
    }
}
