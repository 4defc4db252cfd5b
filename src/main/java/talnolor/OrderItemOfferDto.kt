/*
 * Defines an order-item offer record that is generic over request properties TR and offer
 * properties TO, together with a hand-written kotlinx.serialization serializer attached through
 * @Serializable(with = ...). The serializer is built from one serializer for each type argument.
 * Its descriptor, childSerializers, deserialize and serialize all use one numbering of the 17
 * properties, 0 through 16. Decoding fills local variables either in fixed order or by index,
 * records each index it reads in a bit mask, and checks that mask before building the object.
 * Encoding always writes the required elements and writes an optional one only when it is non-null
 * or the format asks for defaults.
 */
package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonObject

/**
 * The nullable properties have no Kotlin defaults, so the serializer supplies null for any
 * optional element missing from the input. price is a non-null Long and must always be present.
 */
@Serializable(with = OrderItemOfferDto.OrderItemOfferDtoSerializer::class)
data class OrderItemOfferDto<TR : OfferRequestProperties, TO : Any>(
    val id: String,
    val context: String,
    val flow: String,
    val name: String?,
    val description: String?,
    val product: String,
    val provider: String,
    val requirements: List<JsonObject>?,
    val price: Long,
    val estimatedPrice: Boolean?,
    val currency: String,
    val parameters: List<OrderItemOfferParameterDto>?,
    val offerId: String?,
    val offerProperties: TO?,
    val requestProperties: TR?,
    val merchant: String?,
    val shopProperties: JsonObject?
) {
    /**
     * Takes the serializers for TR and TO in that order, matching the order of the class's type
     * parameters. Serializers for a generic class are handed their type-argument serializers in
     * declaration order, so swapping these constructor parameters would decode request and offer
     * properties with each other's serializer.
     */
    @OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
    class OrderItemOfferDtoSerializer<TR : OfferRequestProperties, TO : Any>(
        private val requestPropertiesSerializer: KSerializer<TR>,
        private val offerPropertiesSerializer: KSerializer<TO>
    ) : GeneratedSerializer<OrderItemOfferDto<TR, TO>> {

        /**
         * An element's index is its position in this list, and the Boolean marks it optional. name
         * is registered as non-optional even though its type is nullable, so input must carry it,
         * possibly as null. The nine elements marked true may be absent.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.spf.service.OrderItemOfferDto", this, 17).also {
                it.addElement("id", false)
                it.addElement("context", false)
                it.addElement("flow", false)
                it.addElement("name", false)
                it.addElement("description", true)
                it.addElement("product", false)
                it.addElement("provider", false)
                it.addElement("requirements", true)
                it.addElement("price", false)
                it.addElement("estimatedPrice", true)
                it.addElement("currency", false)
                it.addElement("parameters", true)
                it.addElement("offerId", true)
                it.addElement("offerProperties", true)
                it.addElement("requestProperties", true)
                it.addElement("merchant", true)
                it.addElement("shopProperties", true)
            }

        /**
         * Lists the serializers in descriptor index order, because PluginGeneratedSerialDescriptor
         * derives each element's descriptor from them. An entry out of step with addElement would
         * describe the wrong element. The nullable wrappers follow Kotlin nullability, not the
         * optional flag: name is nullable yet required.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(
                String.serializer(), String.serializer(), String.serializer(),
                String.serializer().nullable, String.serializer().nullable, String.serializer(), String.serializer(),
                ListSerializer(JsonObject.serializer()).nullable, Long.serializer(), Boolean.serializer().nullable,
                String.serializer(), ListSerializer(OrderItemOfferParameterDto.serializer()).nullable,
                String.serializer().nullable, offerPropertiesSerializer.nullable, requestPropertiesSerializer.nullable,
                String.serializer().nullable, JsonObject.serializer().nullable
            )
        }

        /**
         * Reports the type-argument serializers to the GeneratedSerializer contract, in TR then TO
         * order, as the class declares them.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> =
            arrayOf(requestPropertiesSerializer, offerPropertiesSerializer)

        /**
         * Every property starts as a null local so that absence can be detected. The non-null ones
         * are unwrapped with !! only after the presence mask has been checked.
         */
        override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
            var flow: String? = null
            var id: String? = null
            var context: String? = null
            var name: String? = null
            var description: String? = null
            var product: String? = null
            var provider: String? = null
            var requirements: List<JsonObject>? = null
            var price: Long? = null
            var estimatedPrice: Boolean? = null
            var currency: String? = null
            var parameters: List<OrderItemOfferParameterDto>? = null
            var offerId: String? = null
            var offerProperties: TO? = null
            var requestProperties: TR? = null
            var merchant: String? = null
            var shopProperties: JsonObject? = null
            // Bit i is set once element i has been read. For example, reading id, context and flow
            // sets bits 0 to 2, giving 0x7.
            var seen = 0

            // Formats that report sequential decoding supply every element in descriptor order, so
            // each index is read exactly once without calling decodeElementIndex.
            if (decodeSequentially()) {
                id = this.decodeStringElement(descriptor, 0)
                context = this.decodeStringElement(descriptor, 1)
                flow = this.decodeStringElement(descriptor, 2)
                name = this.decodeNullableSerializableElement(descriptor, 3, String.serializer())
                description = this.decodeNullableSerializableElement(descriptor, 4, String.serializer())
                product = this.decodeStringElement(descriptor, 5)
                provider = this.decodeStringElement(descriptor, 6)
                requirements = this.decodeNullableSerializableElement(
                    descriptor, 7, ListSerializer(JsonObject.serializer())
                )
                price = this.decodeLongElement(descriptor, 8)
                estimatedPrice = this.decodeNullableSerializableElement(descriptor, 9, Boolean.serializer())
                currency = this.decodeStringElement(descriptor, 10)
                parameters = this.decodeNullableSerializableElement(
                    descriptor, 11, ListSerializer(OrderItemOfferParameterDto.serializer())
                )
                offerId = this.decodeNullableSerializableElement(descriptor, 12, String.serializer())

                // TO and TR values are decoded with the serializers passed to the constructor,
                // which is why this serializer is a class rather than an object.
                offerProperties = this.decodeNullableSerializableElement(descriptor, 13, offerPropertiesSerializer)

                requestProperties =
                    this.decodeNullableSerializableElement(descriptor, 14, requestPropertiesSerializer)

                merchant = this.decodeNullableSerializableElement(descriptor, 15, String.serializer())
                shopProperties = this.decodeNullableSerializableElement(
                    descriptor,
                    16,
                    JsonObject.serializer()
                )
                // All 17 elements were read, so all 17 low bits are marked present, and the
                // required-field check below passes by construction.
                seen = 0x1ffff
            } else {
                // Other formats, such as JSON, return element indices in input order until -1
                // signals the end of the structure.
                loop@ while (true) {
                    val i = this.decodeElementIndex(descriptor)
                    // Any index other than 0 to 16 or -1 raises UnknownFieldException carrying
                    // that index.
                    when (i) {
                        0 -> id = this.decodeStringElement(descriptor, 0)
                        1 -> context = this.decodeStringElement(descriptor, 1)
                        2 -> flow = this.decodeStringElement(descriptor, 2)
                        // Nullable elements pass in the current value as the old value, so a
                        // repeated key is decoded with the earlier result available. Non-null
                        // string and long elements are simply overwritten.
                        3 -> name =
                            this.decodeNullableSerializableElement(descriptor, 3, String.serializer(), name)
                        4 -> description =
                            this.decodeNullableSerializableElement(descriptor, 4, String.serializer(), description)
                        5 -> product = this.decodeStringElement(descriptor, 5)
                        6 -> provider = this.decodeStringElement(descriptor, 6)
                        7 -> requirements =
                            this.decodeNullableSerializableElement(
                                descriptor, 7,
                                ListSerializer(JsonObject.serializer()), requirements
                            )
                        8 -> price = this.decodeLongElement(descriptor, 8)
                        9 -> estimatedPrice =
                            this.decodeNullableSerializableElement(
                                descriptor, 9, Boolean.serializer(), estimatedPrice
                            )
                        10 -> currency = this.decodeStringElement(descriptor, 10)
                        11 -> parameters =
                            this.decodeNullableSerializableElement(
                                descriptor, 11,
                                ListSerializer(OrderItemOfferParameterDto.serializer()), parameters
                            )
                        12 -> offerId =
                            this.decodeNullableSerializableElement(
                                descriptor, 12, String.serializer(), offerId
                            )
                        13 -> offerProperties =
                            this.decodeNullableSerializableElement(
                                descriptor, 13, offerPropertiesSerializer, offerProperties
                            )
                        14 -> requestProperties =
                            this.decodeNullableSerializableElement(
                                descriptor, 14, requestPropertiesSerializer, requestProperties
                            )
                        15 -> merchant =
                            this.decodeNullableSerializableElement(descriptor, 15, String.serializer(), merchant)
                        16 -> shopProperties =
                            this.decodeNullableSerializableElement(
                                descriptor, 16, JsonObject.serializer(), shopProperties
                            )
                        -1 -> break@loop
                        else -> throw UnknownFieldException(i)
                    }
                    // This line is reached only for indices 0 to 16, because -1 leaves the loop
                    // and every other index throws, so the shift stays within the 17 mask bits. A
                    // duplicated key sets the same bit again with no further effect.
                    seen = seen or (1 shl i)
                }
            }
            // id, context, flow, name, product, provider, price and currency must be present
            if ((seen and 0x56f) != 0x56f) {
                // Example: input that has every required key except currency leaves bit 10 clear,
                // so seen and 0x56f gives 0x16f instead of 0x56f. The call then reports the
                // missing field names taken from the descriptor.
                throwMissingFieldException(seen, 0x56f, descriptor)
            }
            // The !! calls cannot fail here, because each required element's bit is set only after
            // its decode has assigned a non-null value.
            OrderItemOfferDto(
                id!!,
                context!!,
                flow!!,
                name,
                description,
                product!!,
                provider!!,
                requirements,
                price!!,
                estimatedPrice,
                currency!!,
                parameters,
                offerId,
                offerProperties,
                requestProperties,
                merchant,
                shopProperties
            )
        }

        /**
         * Required elements are always written, including name when it is null. An optional
         * element is written only when it is non-null or shouldEncodeElementDefault says the
         * format wants defaults, for example JSON configured with encodeDefaults. A null offerId
         * is therefore normally omitted rather than written as null.
         */
        override fun serialize(encoder: Encoder, value: OrderItemOfferDto<TR, TO>) =
            encoder.encodeStructure(descriptor) {
                encodeStringElement(descriptor, 0, value.id)
                encodeStringElement(descriptor, 1, value.context)
                encodeStringElement(descriptor, 2, value.flow)
                // name has no presence check because the descriptor marks it required, so a
                // decoder must always find it, whether null or not.
                encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.name)
                if (shouldEncodeElementDefault(descriptor, 4) || value.description != null) {
                    encodeNullableSerializableElement(
                        descriptor, 4, String.serializer(), value.description
                    )
                }
                encodeStringElement(descriptor, 5, value.product)
                encodeStringElement(descriptor, 6, value.provider)
                if (shouldEncodeElementDefault(descriptor, 7) || value.requirements != null) {
                    encodeNullableSerializableElement(
                        descriptor, 7, ListSerializer(JsonObject.serializer()), value.requirements
                    )
                }
                encodeLongElement(descriptor, 8, value.price)
                if (shouldEncodeElementDefault(descriptor, 9) || value.estimatedPrice != null) {
                    encodeNullableSerializableElement(
                        descriptor, 9, Boolean.serializer(), value.estimatedPrice
                    )
                }
                encodeStringElement(descriptor, 10, value.currency)
                if (shouldEncodeElementDefault(descriptor, 11) || value.parameters != null) {
                    encodeNullableSerializableElement(
                        descriptor, 11,
                        ListSerializer(OrderItemOfferParameterDto.serializer()), value.parameters
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 12) || value.offerId != null) {
                    encodeNullableSerializableElement(descriptor, 12, String.serializer(), value.offerId)
                }
                // TO and TR values go through the constructor-supplied serializers, the same ones
                // deserialize uses.
                if (shouldEncodeElementDefault(descriptor, 13) || value.offerProperties != null) {
                    encodeNullableSerializableElement(
                        descriptor, 13, offerPropertiesSerializer, value.offerProperties
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 14) || value.requestProperties != null) {
                    encodeNullableSerializableElement(
                        descriptor, 14, requestPropertiesSerializer, value.requestProperties
                    )
                }
                if (shouldEncodeElementDefault(descriptor, 15) || value.merchant != null) {
                    encodeNullableSerializableElement(descriptor, 15, String.serializer(), value.merchant)
                }
                if (shouldEncodeElementDefault(descriptor, 16) || value.shopProperties != null) {
                    encodeNullableSerializableElement(
                        descriptor, 16,
                        JsonObject.serializer(), value.shopProperties
                    )
                }
            }
    }
}
