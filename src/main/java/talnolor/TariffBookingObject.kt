/*
 * Hand-written kotlinx.serialization support for a tariff booking record with ten optional fields:
 * four nested objects, three nullable integers, two nullable strings and a non-null flag. A single
 * serializer object describes the fields in a fixed order, and deserialize and serialize both
 * address fields by their index in that order. The descriptor, childSerializers, both decoding
 * branches and the encoding checks must therefore be changed together. Nested fields delegate to
 * the serializer() functions of their own types. Absent keys decode to the constructor defaults,
 * and fields still at their default are left out of the output unless the format encodes defaults.
 */
package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = TariffBookingObject.TariffBookingObjectSerializer::class)
public data class TariffBookingObject(
    val fareProperties: TariffFareProperties? = null,
    val farePrice: TariffFarePrice? = null,
    val spatialValidity: FareSpatialValidity? = null,
    val temporalValidity: TariffTemporalFareValidity? = null,
    val customerType: Int? = null,
    val flatFare: Boolean = false,
    val fareSupplier: String? = null,
    val level: Int? = null,
    val path: String? = null,
    val product: Int? = null
) {
    /**
     * As an object, the serializer carries no per-call state; all decoding state lives in locals
     * of deserialize.
     */
    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    internal object TariffBookingObjectSerializer : GeneratedSerializer<TariffBookingObject> {
        /**
         * Element order here is the index contract: fareProperties is 0 and product is 9, and the
         * same numbers appear in every decode and encode call.
         */
        override val descriptor = buildClassSerialDescriptor("de.talnolor.data.TariffBookingObject") {
            element("fareProperties", TariffFareProperties.serializer().nullable.descriptor, isOptional = true)
            element("farePrice", TariffFarePrice.serializer().nullable.descriptor, isOptional = true)
            element("spatialValidity", FareSpatialValidity.serializer().nullable.descriptor, isOptional = true)
            element("temporalValidity", TariffTemporalFareValidity.serializer().nullable.descriptor, isOptional = true)
            element("customerType", Int.serializer().nullable.descriptor, isOptional = true)
            // flatFare is the only element whose descriptor is not nullable, matching the plain
            // Boolean property with default false. It is read with decodeBooleanElement rather
            // than the nullable path.
            element("flatFare", Boolean.serializer().descriptor, isOptional = true)
            element("fareSupplier", String.serializer().nullable.descriptor, isOptional = true)
            element("level", Int.serializer().nullable.descriptor, isOptional = true)
            element("path", String.serializer().nullable.descriptor, isOptional = true)
            element("product", Int.serializer().nullable.descriptor, isOptional = true)
        }

        /**
         * Lists the element serializers in descriptor order, with the same nullability as the
         * descriptor entries.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            TariffFareProperties.serializer().nullable,
            TariffFarePrice.serializer().nullable,
            FareSpatialValidity.serializer().nullable,
            TariffTemporalFareValidity.serializer().nullable,
            Int.serializer().nullable,
            Boolean.serializer(),
            String.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable
        )

        /**
         * Locals start at the constructor defaults, null for nine fields and false for flatFare,
         * so a key missing from the input leaves its field at the default. For example,
         * {"level":2,"flatFare":true} yields level 2, flatFare true and null for everything else.
         */
        override fun deserialize(decoder: Decoder): TariffBookingObject {
            return decoder.decodeStructure(descriptor) {
                var fareProperties: TariffFareProperties? = null
                var farePrice: TariffFarePrice? = null
                var spatialValidity: FareSpatialValidity? = null
                var temporalValidity: TariffTemporalFareValidity? = null
                var customerType: Int? = null
                var flatFare = false
                var fareSupplier: String? = null
                var level: Int? = null
                var path: String? = null
                var product: Int? = null

                // With sequential decoding the format supplies all ten elements in descriptor
                // order, so each is read once by its fixed index.
                if (decodeSequentially()) {
                    fareProperties = decodeNullableSerializableElement(descriptor, 0, TariffFareProperties.serializer())
                    farePrice = decodeNullableSerializableElement(descriptor, 1, TariffFarePrice.serializer())
                    spatialValidity =
                        decodeNullableSerializableElement(descriptor, 2, FareSpatialValidity.serializer())
                    temporalValidity =
                        decodeNullableSerializableElement(descriptor, 3, TariffTemporalFareValidity.serializer())
                    customerType = decodeNullableSerializableElement(descriptor, 4, Int.serializer())
                    flatFare = decodeBooleanElement(descriptor, 5)
                    fareSupplier = decodeNullableSerializableElement(descriptor, 6, String.serializer())
                    level = decodeNullableSerializableElement(descriptor, 7, Int.serializer())
                    path = decodeNullableSerializableElement(descriptor, 8, String.serializer())
                    product = decodeNullableSerializableElement(descriptor, 9, Int.serializer())
                } else {
                    // Otherwise the loop asks for the next key's index until DECODE_DONE, so keys
                    // can come in any order and any of them may be missing. Nullable fields pass
                    // their current value as the previous value when a key repeats, and any index
                    // outside 0 to 9 throws.
                    while (true) {
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break
                            0 -> fareProperties = decodeNullableSerializableElement(descriptor, 0, TariffFareProperties.serializer(), fareProperties)
                            1 -> farePrice = decodeNullableSerializableElement(descriptor, 1, TariffFarePrice.serializer(), farePrice)
                            2 -> spatialValidity = decodeNullableSerializableElement(descriptor, 2, FareSpatialValidity.serializer(), spatialValidity)
                            3 -> temporalValidity = decodeNullableSerializableElement(descriptor, 3, TariffTemporalFareValidity.serializer(), temporalValidity)
                            4 -> customerType = decodeNullableSerializableElement(descriptor, 4, Int.serializer(), customerType)
                            // The flag is read as a plain Boolean, so a later occurrence of the
                            // key overwrites an earlier one.
                            5 -> flatFare = decodeBooleanElement(descriptor, 5)
                            6 -> fareSupplier = decodeNullableSerializableElement(descriptor, 6, String.serializer(), fareSupplier)
                            7 -> level = decodeNullableSerializableElement(descriptor, 7, Int.serializer(), level)
                            8 -> path = decodeNullableSerializableElement(descriptor, 8, String.serializer(), path)
                            9 -> product = decodeNullableSerializableElement(descriptor, 9, Int.serializer(), product)
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }

                // Arguments are positional and follow the constructor's parameter order, which
                // matches the descriptor order.
                TariffBookingObject(
                    fareProperties, farePrice, spatialValidity, temporalValidity,
                    customerType, flatFare, fareSupplier, level, path, product
                )
            }
        }

        /**
         * Each element is written only when it differs from its default or when the format asks
         * for defaults. With a format that omits defaults, TariffBookingObject(level = 2) becomes
         * {"level":2}.
         */
        override fun serialize(encoder: Encoder, value: TariffBookingObject) {
            encoder.encodeStructure(descriptor) {
                // Nested objects go through their own serializers on the nullable path, so a null
                // field that is written because defaults are encoded comes out as an explicit
                // null.
                if (shouldEncodeElementDefault(descriptor, 0) || value.fareProperties != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        0,
                        TariffFareProperties.serializer(),
                        value.fareProperties
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 1) || value.farePrice != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        1,
                        TariffFarePrice.serializer(),
                        value.farePrice
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 2) || value.spatialValidity != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        2,
                        FareSpatialValidity.serializer(),
                        value.spatialValidity
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 3) || value.temporalValidity != null) {
                    encodeNullableSerializableElement(
                        descriptor,
                        3,
                        TariffTemporalFareValidity.serializer(),
                        value.temporalValidity
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 4) || value.customerType != null) {
                    encodeNullableSerializableElement(descriptor, 4, Int.serializer(), value.customerType)
                }
                // Because flatFare defaults to false, the flag is written only when true, unless
                // defaults are encoded. A false value left out of the output decodes back to
                // false, so the round trip keeps the value.
                if (shouldEncodeElementDefault(descriptor, 5) || value.flatFare) {
                    encodeBooleanElement(descriptor, 5, value.flatFare)
                }
                if (shouldEncodeElementDefault(descriptor, 6) || value.fareSupplier != null) {
                    encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.fareSupplier)
                }
                if (shouldEncodeElementDefault(descriptor, 7) || value.level != null) {
                    encodeNullableSerializableElement(descriptor, 7, Int.serializer(), value.level)
                }
                if (shouldEncodeElementDefault(descriptor, 8) || value.path != null) {
                    encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.path)
                }
                if (shouldEncodeElementDefault(descriptor, 9) || value.product != null) {
                    encodeNullableSerializableElement(descriptor, 9, Int.serializer(), value.product)
                }
            }
        }
    }

    /**
     * serializer(), generated from the @Serializable(with) annotation, exposes the serializer
     * object, and every call returns that same instance.
     */
    public companion object
}
