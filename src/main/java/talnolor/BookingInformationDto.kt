/*
 * Hand-written kotlinx.serialization support for a generic booking record whose properties field
 * has a caller-chosen type T. The serializer is built from the serializer for T and uses it for
 * the properties element; the other four elements are nullable strings. The descriptor fixes the
 * element indices 0 to 4 that deserialize and serialize both use, so reordering or inserting an
 * element means updating every index below it. Every element is optional. Missing keys decode to
 * null, and null values are left out of the output unless the format asks for defaults.
 */
package talnolor

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@Serializable(with = BookingInformationDto.BookingInformationDtoSerializer::class)
data class BookingInformationDto<T : BookResponseProperties>(
    val bookingId: String? = null,
    val description: String? = null,
    val bookingTime: String? = null,
    val properties: T? = null,
    val ticketId: String? = null
) {
    /**
     * The serializer for T is its only state, so one instance serves every
     * BookingInformationDto<T> that has the same T.
     */
    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    class BookingInformationDtoSerializer<T : BookResponseProperties>(
        private val typeSerializer: KSerializer<T>,
    ) : GeneratedSerializer<BookingInformationDto<T>> {
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("de.talnolor.spf.service.BookingInformationDto") {
            element("bookingId", String.serializer().nullable.descriptor, isOptional = true)
            element("description", String.serializer().nullable.descriptor, isOptional = true)
            element("bookingTime", String.serializer().nullable.descriptor, isOptional = true)
            // The properties element takes its descriptor from the T serializer made nullable, so
            // the shape of this element changes with T.
            element("properties", typeSerializer.nullable.descriptor, isOptional = true)
            element("ticketId", String.serializer().nullable.descriptor, isOptional = true)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            typeSerializer.nullable,
            String.serializer().nullable
        )

        /**
         * Decoded values go into locals that start at the same nulls as the constructor defaults,
         * so a key absent from the input keeps its default. For example,
         * {"bookingId":"A1","properties":null} yields bookingId A1 and null for every other field.
         */
        override fun deserialize(decoder: Decoder): BookingInformationDto<T> {
            return decoder.decodeStructure(descriptor) {
                var bookingId: String? = null
                var description: String? = null
                var bookingTime: String? = null
                var properties: T? = null
                var ticketId: String? = null

                // Formats that report sequential decoding deliver all five elements in descriptor
                // order, so each is read by its fixed index without asking for keys.
                if (decodeSequentially()) {
                    bookingId = decodeNullableSerializableElement(descriptor, 0, String.serializer())
                    description = decodeNullableSerializableElement(descriptor, 1, String.serializer())
                    bookingTime = decodeNullableSerializableElement(descriptor, 2, String.serializer())
                    properties = decodeNullableSerializableElement(
                        descriptor,
                        3,
                        typeSerializer
                    )
                    ticketId = decodeNullableSerializableElement(descriptor, 4, String.serializer())
                } else {
                    // Otherwise keys can arrive in any order and in any subset. Each index maps to
                    // its descriptor position, and the current value is passed as the previous
                    // value when a key repeats. The loop ends at DECODE_DONE, and an index outside
                    // 0 to 4 throws.
                    while (true) {
                        when (val index = decodeElementIndex(descriptor)) {
                            CompositeDecoder.DECODE_DONE -> break
                            0 -> bookingId = decodeNullableSerializableElement(descriptor, index = 0, String.serializer(), bookingId)
                            1 -> description = decodeNullableSerializableElement(descriptor, index = 1, String.serializer(), description)
                            2 -> bookingTime = decodeNullableSerializableElement(descriptor, index = 2, String.serializer(), bookingTime)
                            3 -> properties = decodeNullableSerializableElement(
                                descriptor,
                                index = 3,
                                typeSerializer, properties)

                            4 -> ticketId = decodeNullableSerializableElement(descriptor, index = 4, String.serializer(), ticketId)
                            else -> throw UnknownFieldException(index)
                        }
                    }
                }

                BookingInformationDto(bookingId, description, bookingTime, properties, ticketId)
            }
        }

        /**
         * An element is written when it is non-null or when the format wants default values
         * encoded. With a format that omits defaults, BookingInformationDto(bookingId = "A1")
         * becomes {"bookingId":"A1"}, and a null field appears as an explicit null only when
         * defaults are encoded.
         */
        override fun serialize(encoder: Encoder, value: BookingInformationDto<T>) {
            encoder.encodeStructure(descriptor) {
                if (shouldEncodeElementDefault(descriptor, index = 0) || value.bookingId != null) {
                    encodeNullableSerializableElement(descriptor, index = 0, String.serializer(), value.bookingId)
                }
                if (shouldEncodeElementDefault(descriptor, index = 1) || value.description != null) {
                    encodeNullableSerializableElement(descriptor, index = 1, String.serializer(), value.description)
                }
                if (shouldEncodeElementDefault(descriptor, index = 2) || value.bookingTime != null) {
                    encodeNullableSerializableElement(descriptor, index = 2, String.serializer(), value.bookingTime)
                }
                if (shouldEncodeElementDefault(descriptor, index = 3) || value.properties != null) {
                    encodeNullableSerializableElement(descriptor, index = 3, typeSerializer, value.properties)
                }
                if (shouldEncodeElementDefault(descriptor, index = 4) || value.ticketId != null) {
                    encodeNullableSerializableElement(descriptor, index = 4, String.serializer(), value.ticketId)
                }
            }
        }

        /**
         * Exposes the T serializer as the type argument serializer, one entry for the one generic
         * parameter of the class.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = arrayOf(typeSerializer)
    }

    /**
     * serializer(typeSerial0), generated from the @Serializable(with) annotation, takes the
     * serializer for T: serializer(X.serializer()) yields a BookingInformationDtoSerializer for
     * BookingInformationDto<X>.
     */
    public companion object
}
