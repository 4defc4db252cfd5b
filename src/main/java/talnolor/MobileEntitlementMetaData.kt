/*
 * Defines a mobile entitlement record and a hand-written kotlinx serializer in the shape the
 * plugin generates. The descriptor registers twelve elements in constructor order, and only "id"
 * is required. childSerializers, deserialize and serialize all use the same indexes 0 to 11, so
 * reordering or adding a property means changing all four places together. Decoding accepts either
 * sequential or index-driven formats and fails when id never arrives. Encoding omits null optional
 * fields unless the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)

package talnolor

import de.talnolor.ticketing.EntitlementStatus
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 *  Mobile entitlement meta data
 */
@Serializable(with = MobileEntitlementMetaData.MobileEntitlementMetaDataSerializer::class)
data class MobileEntitlementMetaData(
    val bookingId: String? = null,

    val description: String? = null,

    val id: String,

    val name: String? = null,

    val price: String? = null,

    val provider: EntitlementProvider? = null,

    /** The status of this mobile entitlement */
    val status: EntitlementStatus? = null,

    val timeBought: String? = null,

    val timeValidEnd: String? = null,

    val timeValidStart: String? = null,

    val type: String? = null,

    val url: String? = null
) {

    companion object {
    }

    object MobileEntitlementMetaDataSerializer :
        GeneratedSerializer<MobileEntitlementMetaData> {
        /**
         * The descriptor containing all information about the GENERATED class
         */
        override val descriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.ticketing.MobileEntitlementMetaData",
                MobileEntitlementMetaDataSerializer, 12).apply {
                // The second argument marks an element optional, meaning it may be absent from
                // input; its position here fixes its index, so bookingId is 0 and url is 11.
                addElement("bookingId", true)
                addElement("description", true)
                // id is the only element not marked optional, which is what makes the
                // missing-field check after decoding necessary.
                addElement("id", false)
                addElement("name", true)
                addElement("price", true)
                addElement("provider", true)
                addElement("status", true)
                addElement("timeBought", true)
                addElement("timeValidEnd", true)
                addElement("timeValidStart", true)
                addElement("type", true)
                addElement("url", true)
            }

        /**
         * Return the child serializers.
         * In most cases, the child serializers with the same order as the class properties.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable,
            String.serializer().nullable,
            String.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            EntitlementProviderSerializer.nullable,
            EnumSerializer("de.talnolor.ticketing.EntitlementStatus", EntitlementStatus.values()).nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable)

        /**
         * Decodes the fields in order or by element index, as the format prefers.
         */
        override fun deserialize(decoder: Decoder): MobileEntitlementMetaData {
            // All element reads must go through the composite decoder returned here, and
            // endStructure must be called on it once every element has been read.
            @Suppress("NAME_SHADOWING") val decoder = decoder.beginStructure(descriptor)
            // Locals start at null, so an optional element absent from the input ends up null, the
            // same as its constructor default, while a null id signals that the required field
            // never came.
            var bookingId: String? = null
            var description: String? = null
            var id: String? = null
            var name: String? = null
            var price: String? = null
            var provider: EntitlementProvider? = null
            var status: EntitlementStatus? = null
            var timeBought: String? = null
            var timeValidEnd: String? = null
            var timeValidStart: String? = null
            var type: String? = null
            var url: String? = null

            // A true result means the format promises every element in descriptor order, so each
            // index is read exactly once without asking which index comes next.
            if (decoder.decodeSequentially()) {
                // There is no earlier value yet in sequential mode, so null is passed as the
                // previous value.
                bookingId = decoder.decodeNullableSerializableElement(descriptor, 0, String.serializer().nullable, null)
                description = decoder.decodeNullableSerializableElement(descriptor, 1, String.serializer().nullable, null)
                // id is read as a plain string, matching the non-nullable String serializer at
                // index 2 in childSerializers.
                id = decoder.decodeStringElement(descriptor, 2)
                name = decoder.decodeNullableSerializableElement(descriptor, 3, String.serializer().nullable, null)
                price = decoder.decodeNullableSerializableElement(descriptor, 4, String.serializer().nullable, null)
                provider = decoder.decodeNullableSerializableElement(descriptor, 5, EntitlementProviderSerializer.nullable, null)
                // Status is decoded with an enum serializer built over EntitlementStatus.values()
                // under the serial name given here, and the same construction is repeated in
                // childSerializers and serialize.
                status = decoder.decodeNullableSerializableElement(descriptor,
                    6,
                    EnumSerializer("de.talnolor.ticketing.EntitlementStatus", EntitlementStatus.values()).nullable,
                    null)
                timeBought = decoder.decodeNullableSerializableElement(descriptor, 7, String.serializer().nullable, null)
                timeValidEnd = decoder.decodeNullableSerializableElement(descriptor, 8, String.serializer().nullable, null)
                timeValidStart = decoder.decodeNullableSerializableElement(descriptor, 9, String.serializer().nullable, null)
                type = decoder.decodeNullableSerializableElement(descriptor, 10, String.serializer().nullable, null)
                url = decoder.decodeNullableSerializableElement(descriptor, 11, String.serializer().nullable, null)
            } else {
                @Suppress("ConvertToStringTemplate")
                loop@ while (true) {
                    when (val i = decoder.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        // The current local is passed as the previous value; for these string
                        // elements a repeated key simply overwrites the earlier value.
                        0 -> bookingId =
                            decoder.decodeNullableSerializableElement(descriptor,
                                0,
                                String.serializer().nullable,
                                bookingId)
                        1 -> description =
                            decoder.decodeNullableSerializableElement(descriptor,
                                1,
                                String.serializer().nullable,
                                description)
                        // Assigning id here is what later lets the required-field check pass; if
                        // the input repeats id, the last one read is kept.
                        2 -> id = decoder.decodeStringElement(descriptor, 2)
                        3 -> name =
                            decoder.decodeNullableSerializableElement(descriptor,
                                3,
                                String.serializer().nullable,
                                name)
                        4 -> price =
                            decoder.decodeNullableSerializableElement(descriptor,
                                4,
                                String.serializer().nullable,
                                price)
                        5 -> provider =
                            decoder.decodeNullableSerializableElement(descriptor,
                                5,
                                EntitlementProviderSerializer.nullable,
                                provider)
                        6 -> status =
                            decoder.decodeNullableSerializableElement(descriptor,
                                6,
                                EnumSerializer("de.talnolor.ticketing.EntitlementStatus", EntitlementStatus.values()).nullable,
                                status)
                        7 -> timeBought =
                            decoder.decodeNullableSerializableElement(descriptor,
                                7,
                                String.serializer().nullable,
                                timeBought)
                        8 -> timeValidEnd =
                            decoder.decodeNullableSerializableElement(descriptor,
                                8,
                                String.serializer().nullable,
                                timeValidEnd)
                        9 -> timeValidStart =
                            decoder.decodeNullableSerializableElement(descriptor,
                                9,
                                String.serializer().nullable,
                                timeValidStart)
                        10 -> type =
                            decoder.decodeNullableSerializableElement(descriptor,
                                10,
                                String.serializer().nullable,
                                type)
                        11 -> url =
                            decoder.decodeNullableSerializableElement(descriptor,
                                11,
                                String.serializer().nullable,
                                url)
                        else -> throw UnknownFieldException(i)
                    }
                }
            }
            // The structure is closed before the required-field check, so a missing id is reported
            // only after the decoder has finished the object.
            decoder.endStructure(descriptor)
            // 4 is the bit of the required "id" element
            if (id == null) throwMissingFieldException(0, 4, descriptor)
            // Example: input with only id "A1" and price "3.00" yields id "A1", price "3.00" and
            // every other field null; input without id instead reaches throwMissingFieldException
            // with seen mask 0 and required mask 4, which is 1 shl 2 for index 2.
            return MobileEntitlementMetaData(bookingId,
                description,
                id!!, // this field is non-optional in Kotlin
                name,
                price,
                provider,
                status,
                timeBought,
                timeValidEnd,
                timeValidStart,
                type,
                url)
        }

        /**
         * Encodes the fields; nullable ones only when set or when the format encodes defaults.
         */
        override fun serialize(encoder: Encoder, value: MobileEntitlementMetaData) {
            // Every element write below must go through the composite encoder returned here,
            // closed by endStructure at the end.
            @Suppress("NAME_SHADOWING") val encoder = encoder.beginStructure(descriptor)
            // All optional defaults are null, so a non-null value always differs from its default
            // and is written; a null bookingId is omitted unless the format encodes defaults, in
            // which case an explicit null is written.
            if (encoder.shouldEncodeElementDefault(descriptor, 0) || value.bookingId != null) encoder.encodeNullableSerializableElement(
                descriptor, 0, String.serializer().nullable, value.bookingId)
            if (encoder.shouldEncodeElementDefault(descriptor, 1) || value.description != null)
                encoder.encodeNullableSerializableElement(descriptor,
                    1,
                    String.serializer().nullable,
                    value.description)
            // id has no default and no null check, so it is written for every value.
            encoder.encodeStringElement(descriptor, 2, value.id)
            if (encoder.shouldEncodeElementDefault(descriptor, 3) || value.name != null) encoder.encodeNullableSerializableElement(
                descriptor, 3, String.serializer().nullable, value.name)
            if (encoder.shouldEncodeElementDefault(descriptor, 4) || value.price != null) encoder.encodeNullableSerializableElement(
                descriptor, 4, String.serializer().nullable, value.price)
            // provider uses the same nullable EntitlementProviderSerializer as decoding, so
            // whatever it writes is what deserialize expects at index 5.
            if (encoder.shouldEncodeElementDefault(descriptor, 5) || value.provider != null)
                encoder.encodeNullableSerializableElement(descriptor,
                    5,
                    EntitlementProviderSerializer.nullable,
                    value.provider)
            // status must use an enum serializer with the same serial name as decoding, or encoded
            // values would not read back.
            if (encoder.shouldEncodeElementDefault(descriptor, 6) || value.status != null)
                encoder.encodeNullableSerializableElement(descriptor,
                    6,
                    EnumSerializer("de.talnolor.ticketing.EntitlementStatus", EntitlementStatus.values()).nullable,
                    value.status)
            if (encoder.shouldEncodeElementDefault(descriptor, 7) || value.timeBought != null)
                encoder.encodeNullableSerializableElement(descriptor,
                    7,
                    String.serializer().nullable,
                    value.timeBought)
            if (encoder.shouldEncodeElementDefault(descriptor,
                    8) || value.timeValidEnd != null) encoder.encodeNullableSerializableElement(
                descriptor, 8, String.serializer().nullable, value.timeValidEnd)
            if (encoder.shouldEncodeElementDefault(descriptor,
                    9) || value.timeValidStart != null) encoder.encodeNullableSerializableElement(
                descriptor, 9, String.serializer().nullable, value.timeValidStart)
            if (encoder.shouldEncodeElementDefault(descriptor, 10) || value.type != null)
                encoder.encodeNullableSerializableElement(descriptor,
                    10,
                    String.serializer().nullable,
                    value.type)
            if (encoder.shouldEncodeElementDefault(descriptor, 11) || value.url != null) encoder.encodeNullableSerializableElement(
                descriptor, 11, String.serializer().nullable, value.url)
            // Closes the structure opened at the start of serialize, after the last element at
            // index 11.
            encoder.endStructure(descriptor)
        }
    }
}
