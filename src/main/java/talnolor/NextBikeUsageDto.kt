/*
 * Holds one bike usage record and converts it to and from kotlinx.serialization formats with a
 * hand-written serializer. The descriptor lists ten elements in constructor order;
 * childSerializers gives their serializers in that order, and deserialize and serialize address
 * each element by the same index. On input, every element except provider may be absent. On
 * output, provider is always written, and the others are written when non-null or when the encoder
 * asks for defaults.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

@Serializable(with = NextBikeUsageDto.NextBikeUsageDtoSerializer::class)
data class NextBikeUsageDto(
  override val createdAt: String? = null,
  val modifiedAt: String? = null,
  override val orderId: String? = null,
  val bookingId: String? = null,
  override val customerUid: String? = null,
  override val provider: String? = "nextbike",
  val operations: List<UsageOperationDto>? = null,
  val stateTimestamp: String? = null,
  override val state: UsageState? = null,
  override val descriptor: UsageDescriptorDto<NextbikeBookingStateProperties>? = null,
) : TaxiUsageBase() {
  // serializer() returning NextBikeUsageDtoSerializer is generated from the annotation.
  companion object

  /**
   * Returns the same value as descriptor, typed with NextbikeBookingStateProperties.
   */
  val descriptor3: UsageDescriptorDto<NextbikeBookingStateProperties>?
    get() = descriptor

  /**
   * As a GeneratedSerializer it also exposes childSerializers, the per-element serializers, next
   * to serialize and deserialize.
   */
  object NextBikeUsageDtoSerializer : GeneratedSerializer<NextBikeUsageDto> {
    /**
     * Indices 0 to 9 here must match those used in childSerializers, deserialize and serialize;
     * the boolean marks whether the element may be absent from input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("de.talnolor.spf.service.NextBikeUsageDto", this, 10).apply {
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
     * Positions follow the element indices. The nullable wrappers let every element, including the
     * required provider, carry an explicit null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
      StringSerializer.nullable,
      StringSerializer.nullable,
      StringSerializer.nullable,
      StringSerializer.nullable,
      StringSerializer.nullable,
      StringSerializer.nullable,
      ListSerializer(UsageOperationDto.Companion.serializer()).nullable,
      StringSerializer.nullable,
      EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values()).nullable,
      UsageDescriptorDto.Companion.serializer(NextbikeBookingStateProperties.Companion.serializer()).nullable,
    )

    override fun deserialize(decoder: Decoder): NextBikeUsageDto {
      // bit mask of the elements that were present in the input
      var seen = 0
      // Absent elements stay null here and are passed to the constructor explicitly, so the
      // "nextbike" default for provider is never applied on this path.
      var createdAt: String? = null
      var modifiedAt: String? = null
      var orderId: String? = null
      var bookingId: String? = null
      var customerUid: String? = null
      var provider: String? = null
      var operations: List<UsageOperationDto>? = null
      var stateTimestamp: String? = null
      var state: UsageState? = null
      var usageDescriptor: UsageDescriptorDto<NextbikeBookingStateProperties>? = null

      decoder.decodeStructure(descriptor) {
        // Sequential mode, which only some decoders offer, reads all ten elements in order without
        // indices, so every element counts as present: 1023 is 2^10 - 1, the ten low bits set.
        if (decodeSequentially()) {
          createdAt = decodeNullableSerializableElement(descriptor, 0, StringSerializer)
          modifiedAt = decodeNullableSerializableElement(descriptor, 1, StringSerializer)
          orderId = decodeNullableSerializableElement(descriptor, 2, StringSerializer)
          bookingId = decodeNullableSerializableElement(descriptor, 3, StringSerializer)
          customerUid = decodeNullableSerializableElement(descriptor, 4, StringSerializer)
          provider = decodeNullableSerializableElement(descriptor, 5, StringSerializer)
          operations = decodeNullableSerializableElement(descriptor, 6, ListSerializer(UsageOperationDto.Companion.serializer()))
          stateTimestamp = decodeNullableSerializableElement(descriptor, 7, StringSerializer)
          state = decodeNullableSerializableElement(descriptor, 8, EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values()))
          usageDescriptor = decodeNullableSerializableElement(descriptor, 9, UsageDescriptorDto.Companion.serializer(NextbikeBookingStateProperties.Companion.serializer()))
          seen = 1023
        }
        else {
          while (true) {
            // Otherwise elements arrive by index in any order until DECODE_DONE; an index outside
            // 0 to 9 raises UnknownFieldException.
            val i = decodeElementIndex(descriptor)
            when (i) {
              // Each branch passes the value decoded so far as the previous value and sets bit 1
              // shl index, so element 5, provider, sets 0x20 and element 9 sets 0x200.
              0 -> { createdAt = decodeNullableSerializableElement(descriptor, 0, StringSerializer, createdAt); seen = seen or 0x1 }
              1 -> { modifiedAt = decodeNullableSerializableElement(descriptor, 1, StringSerializer, modifiedAt); seen = seen or 0x2 }
              2 -> { orderId = decodeNullableSerializableElement(descriptor, 2, StringSerializer, orderId); seen = seen or 0x4 }
              3 -> { bookingId = decodeNullableSerializableElement(descriptor, 3, StringSerializer, bookingId); seen = seen or 0x8 }
              4 -> { customerUid = decodeNullableSerializableElement(descriptor, 4, StringSerializer, customerUid); seen = seen or 0x10 }
              5 -> { provider = decodeNullableSerializableElement(descriptor, 5, StringSerializer, provider); seen = seen or 0x20 }
              6 -> { operations = decodeNullableSerializableElement(descriptor, 6, ListSerializer(UsageOperationDto.Companion.serializer()), operations); seen = seen or 0x40 }
              7 -> { stateTimestamp = decodeNullableSerializableElement(descriptor, 7, StringSerializer, stateTimestamp); seen = seen or 0x80 }
              8 -> { state = decodeNullableSerializableElement(descriptor, 8, EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values()), state); seen = seen or 0x100 }
              9 -> { usageDescriptor = decodeNullableSerializableElement(descriptor, 9, UsageDescriptorDto.Companion.serializer(NextbikeBookingStateProperties.Companion.serializer()), usageDescriptor); seen = seen or 0x200 }
              DECODE_DONE -> break
              else -> throw UnknownFieldException(i)
            }
          }
        }
      }

      // "provider" is a required element
      if ((seen and 0x20) == 0) {
        // The missing provider is reported with the seen mask. For example, input with only
        // createdAt and state gives seen 0x101; bit 0x20 is clear, so decoding fails although the
        // constructor has a default.
        throwMissingFieldException(seen, 0x20, descriptor)
      }

      // Arguments follow constructor order, which is also element order.
      return NextBikeUsageDto(createdAt, modifiedAt, orderId, bookingId, customerUid, provider, operations, stateTimestamp, state, usageDescriptor)
    }

    override fun serialize(encoder: Encoder, value: NextBikeUsageDto) {
      encoder.encodeStructure(descriptor) {
        // A null element is skipped unless shouldEncodeElementDefault returns true, which depends
        // on the encoder's configuration, such as encodeDefaults in Json.
        if (shouldEncodeElementDefault(descriptor, 0) || value.createdAt != null) encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.createdAt)
        if (shouldEncodeElementDefault(descriptor, 1) || value.modifiedAt != null) encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.modifiedAt)
        if (shouldEncodeElementDefault(descriptor, 2) || value.orderId != null) encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.orderId)
        if (shouldEncodeElementDefault(descriptor, 3) || value.bookingId != null) encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.bookingId)
        if (shouldEncodeElementDefault(descriptor, 4) || value.customerUid != null) encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.customerUid)
        // provider has no such check, so it is written even when null, in line with its required
        // status on input.
        encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.provider)
        if (shouldEncodeElementDefault(descriptor, 6) || value.operations != null) encodeNullableSerializableElement(descriptor, 6, ListSerializer(UsageOperationDto.Companion.serializer()), value.operations)
        if (shouldEncodeElementDefault(descriptor, 7) || value.stateTimestamp != null) encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.stateTimestamp)
        if (shouldEncodeElementDefault(descriptor, 8) || value.state != null) encodeNullableSerializableElement(descriptor, 8, EnumSerializer("de.talnolor.spf.service.UsageState", UsageState.values()), value.state)
        // The value's descriptor property goes out as element 9, under the serial name descriptor.
        if (shouldEncodeElementDefault(descriptor, 9) || value.descriptor != null) encodeNullableSerializableElement(descriptor, 9, UsageDescriptorDto.Companion.serializer(NextbikeBookingStateProperties.Companion.serializer()), value.descriptor)
      }
    }
  }
}
