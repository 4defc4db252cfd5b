/*
 * Holds a usage record of ten nullable fields with value-based equals, hashCode and toString, and
 * serializes it through a hand-written serializer. The serializer's descriptor fixes element
 * indices 0 to 9 in constructor order. serialize writes elements by index, while deserialize reads
 * them either in one sequential pass or index by index, tracking in a bit mask which elements
 * arrived. Only provider is required when decoding, and any other element left out stays null.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Binds the class to EmobilUsageDtoSerializer, so every encode and decode of this type goes
 * through that object and its element order.
 */
@Serializable(EmobilUsageDto.EmobilUsageDtoSerializer::class)
class EmobilUsageDto(
    override val createdAt: String? = null,
    private val modifiedAt: String? = null,
    override val orderId: String? = null,
    private val bookingId: String? = null,
    override val customerUid: String? = null,
    override val provider: String? = "stadtmobil_emobil",
    private val operations: List<UsageOperationDto>? = null,
    private val stateTimestamp: String? = null,
    override val state: UsageState? = null,
    override val descriptor: UsageDescriptorDto<BookingBoxProperties>? = null
) : TaxiUsageBase() {

    /**
     * Returns the same value as the descriptor property.
     */
    fun getDescriptor2(): UsageDescriptorDto<BookingBoxProperties>? = descriptor

    /**
     * Compares all ten fields, the private ones included, in declaration order; any single
     * difference makes the objects unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmobilUsageDto) return false

        if (createdAt != other.createdAt) return false
        if (modifiedAt != other.modifiedAt) return false
        if (orderId != other.orderId) return false
        if (bookingId != other.bookingId) return false
        if (customerUid != other.customerUid) return false
        if (provider != other.provider) return false
        if (operations != other.operations) return false
        if (stateTimestamp != other.stateTimestamp) return false
        if (state != other.state) return false
        if (descriptor != other.descriptor) return false

        return true
    }

    /**
     * Folds the same ten fields as equals, in the same order, as result = 31 * result + field
     * hash, with a null field counting as 0, so equal objects hash alike; with every field null
     * the result is 0.
     */
    override fun hashCode(): Int {
        var result = createdAt?.hashCode() ?: 0
        result = 31 * result + (modifiedAt?.hashCode() ?: 0)
        result = 31 * result + (orderId?.hashCode() ?: 0)
        result = 31 * result + (bookingId?.hashCode() ?: 0)
        result = 31 * result + (customerUid?.hashCode() ?: 0)
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + (operations?.hashCode() ?: 0)
        result = 31 * result + (stateTimestamp?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (descriptor?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, the private ones included.
     */
    override fun toString(): String {
        return "EmobilUsageDto(createdAt=$createdAt, modifiedAt=$modifiedAt, orderId=$orderId, bookingId=$bookingId, customerUid=$customerUid, provider=$provider, operations=$operations, stateTimestamp=$stateTimestamp, state=$state, descriptor=$descriptor)"
    }

    object EmobilUsageDtoSerializer : SerializerWithChildren<EmobilUsageDto> {

        /**
         * The boolean passed to addElement marks the element optional; provider is the only one
         * marked required, which the check after decoding enforces. Element indices follow the
         * addElement order and must match those used in serialize, deserialize and
         * childSerializers.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.spf.service.EmobilUsageDto", EmobilUsageDtoSerializer, 10).apply {
                addElement("createdAt", true)
                addElement("modifiedAt", true)
                addElement("orderId", true)
                addElement("bookingId", true)
                addElement("customerUid", true)
                addElement("provider", false)
                addElement("operations", true)
                addElement("stateTimestamp", true)
                addElement("state", true)
                addElement("descriptor", true)
            }

        /**
         * Returns the interface default, as the class has no type parameters.
         */
        override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

        /**
         * Returns one serializer per element in element index order, each wrapped as nullable
         * because every field may be null.
         */
        override fun childSerializers(): Array<KSerializer<*>> {
            val stringSerializer = StringSerializer
            return arrayOf(
                MathUtils.nullable(stringSerializer),
                MathUtils.nullable(stringSerializer),
                MathUtils.nullable(stringSerializer),
                MathUtils.nullable(stringSerializer),
                MathUtils.nullable(stringSerializer),
                MathUtils.nullable(stringSerializer),
                MathUtils.nullable(ListSerializer(UsageOperationDto.UsageOperationDtoSerializer)),
                MathUtils.nullable(stringSerializer),
                MathUtils.nullable(EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values())),
                MathUtils.nullable(UsageDescriptorDto.Companion.serializer(BookingBoxProperties.serializer()))
            )
        }

        /**
         * Each optional element is written only when the format asks for default values or the
         * field is non-null, so null fields are left out by default; provider at index 5 is always
         * written, even when null.
         */
        override fun serialize(encoder: Encoder, value: EmobilUsageDto) {
            val desc = descriptor
            val output = encoder.beginStructure(desc)
            if (output.shouldEncodeElementDefault(desc, 0) || value.createdAt != null) {
                output.encodeNullableSerializableElement(desc, 0, StringSerializer, value.createdAt)
            }
            if (output.shouldEncodeElementDefault(desc, 1) || value.modifiedAt != null) {
                output.encodeNullableSerializableElement(desc, 1, StringSerializer, value.modifiedAt)
            }
            if (output.shouldEncodeElementDefault(desc, 2) || value.orderId != null) {
                output.encodeNullableSerializableElement(desc, 2, StringSerializer, value.orderId)
            }
            if (output.shouldEncodeElementDefault(desc, 3) || value.bookingId != null) {
                output.encodeNullableSerializableElement(desc, 3, StringSerializer, value.bookingId)
            }
            if (output.shouldEncodeElementDefault(desc, 4) || value.customerUid != null) {
                output.encodeNullableSerializableElement(desc, 4, StringSerializer, value.customerUid)
            }
            val nullableSerializer = StringSerializer
            output.encodeNullableSerializableElement(desc, 5, nullableSerializer, value.provider)
            if (output.shouldEncodeElementDefault(desc, 6) || value.operations != null) {
                output.encodeNullableSerializableElement(desc, 6, ListSerializer(UsageOperationDto.UsageOperationDtoSerializer), value.operations)
            }
            if (output.shouldEncodeElementDefault(desc, 7) || value.stateTimestamp != null) {
                output.encodeNullableSerializableElement(desc, 7, nullableSerializer, value.stateTimestamp)
            }
            if (output.shouldEncodeElementDefault(desc, 8) || value.state != null) {
                // UsageState values go through an enum serializer under the serial name given
                // here, which must match the one used in deserialize.
                output.encodeNullableSerializableElement(desc, 8, EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values()), value.state)
            }
            if (output.shouldEncodeElementDefault(desc, 9) || value.descriptor != null) {
                output.encodeNullableSerializableElement(desc, 9, UsageDescriptorDto.Companion.serializer(BookingBoxProperties.serializer()), value.descriptor)
            }
            output.endStructure(desc)
        }

        /**
         * Reads into untyped locals and casts them to their field types only when the object is
         * built; an element that is never read stays null.
         */
        override fun deserialize(decoder: Decoder): EmobilUsageDto {
            val desc = descriptor
            val input = decoder.beginStructure(desc)
            // In sequential mode the format supplies every element in index order, so each is read
            // once and the mask is set to 1023, all ten bits (2^10 - 1), which passes the provider
            // check below.
            val sequential = input.decodeSequentially()
            var createdAt: Any? = null
            var modifiedAt: Any? = null
            var orderId: Any? = null
            var bookingId: Any? = null
            var customerUid: Any? = null
            var provider: Any? = null
            var operations: Any? = null
            var stateTimestamp: Any? = null
            var state: Any? = null
            var usageDescriptor: Any? = null
            // bit mask of the elements that were read
            var seen = 0
            if (sequential) {
                val stringSerializer = StringSerializer
                createdAt = input.decodeNullableSerializableElement(desc, 0, stringSerializer, null)
                modifiedAt = input.decodeNullableSerializableElement(desc, 1, stringSerializer, null)
                orderId = input.decodeNullableSerializableElement(desc, 2, stringSerializer, null)
                bookingId = input.decodeNullableSerializableElement(desc, 3, stringSerializer, null)
                customerUid = input.decodeNullableSerializableElement(desc, 4, stringSerializer, null)
                provider = input.decodeNullableSerializableElement(desc, 5, stringSerializer, null)
                operations = input.decodeNullableSerializableElement(desc, 6, ListSerializer(UsageOperationDto.UsageOperationDtoSerializer), null)
                stateTimestamp = input.decodeNullableSerializableElement(desc, 7, stringSerializer, null)
                state = input.decodeNullableSerializableElement(desc, 8, EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values()), null)
                usageDescriptor = input.decodeNullableSerializableElement(desc, 9, UsageDescriptorDto.Companion.serializer(BookingBoxProperties.serializer()), null)
                seen = 1023
            } else {
                // Otherwise decodeElementIndex yields the index of the next element present until
                // it returns -1. Element i sets bit 1 shl i, so provider at index 5 sets 0x20, and
                // any index outside 0 to 9 throws UnknownFieldException. Each read passes the
                // value read so far as its previous value.
                var reading = true
                while (reading) {
                    when (val index = input.decodeElementIndex(desc)) {
                        -1 -> reading = false
                        0 -> {
                            createdAt = input.decodeNullableSerializableElement(desc, 0, StringSerializer, createdAt)
                            seen = seen or 1
                        }
                        1 -> {
                            modifiedAt = input.decodeNullableSerializableElement(desc, 1, StringSerializer, modifiedAt)
                            seen = seen or 2
                        }
                        2 -> {
                            orderId = input.decodeNullableSerializableElement(desc, 2, StringSerializer, orderId)
                            seen = seen or 4
                        }
                        3 -> {
                            bookingId = input.decodeNullableSerializableElement(desc, 3, StringSerializer, bookingId)
                            seen = seen or 8
                        }
                        4 -> {
                            customerUid = input.decodeNullableSerializableElement(desc, 4, StringSerializer, customerUid)
                            seen = seen or 0x10
                        }
                        5 -> {
                            provider = input.decodeNullableSerializableElement(desc, 5, StringSerializer, provider)
                            seen = seen or 0x20
                        }
                        6 -> {
                            operations = input.decodeNullableSerializableElement(desc, 6, ListSerializer(UsageOperationDto.UsageOperationDtoSerializer), operations)
                            seen = seen or 0x40
                        }
                        7 -> {
                            stateTimestamp = input.decodeNullableSerializableElement(desc, 7, StringSerializer, stateTimestamp)
                            seen = seen or 0x80
                        }
                        8 -> {
                            state = input.decodeNullableSerializableElement(desc, 8, EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values()), state)
                            seen = seen or 0x100
                        }
                        9 -> {
                            usageDescriptor = input.decodeNullableSerializableElement(desc, 9, UsageDescriptorDto.Companion.serializer(BookingBoxProperties.serializer()), usageDescriptor)
                            seen = seen or 0x200
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // endStructure runs before the required-field check, so the whole structure is
            // consumed even when that check then fails.
            input.endStructure(desc)
            // "provider" is a required element
            if (0x20 != (seen and 0x20)) {
                // Example: input holding only createdAt and state gives seen = 0x101, and 0x101
                // and 0x20 is 0, so a missing-field exception is raised. An explicit null provider
                // still sets the bit and passes.
                PluginExceptions.throwMissingFieldException(seen, 0x20, descriptor)
            }
            // Every argument is passed explicitly, so constructor defaults such as provider's
            // never apply to a decoded object; a decoded provider is whatever the input held,
            // possibly null.
            return EmobilUsageDto(
                createdAt as String?,
                modifiedAt as String?,
                orderId as String?,
                bookingId as String?,
                customerUid as String?,
                provider as String?,
                operations as List<UsageOperationDto>?,
                stateTimestamp as String?,
                state as UsageState?,
                usageDescriptor as UsageDescriptorDto<BookingBoxProperties>?
            )
        }
    }

    /**
     * serializer() is generated from the @Serializable(with) annotation and returns
     * EmobilUsageDtoSerializer.
     */
    companion object
}
