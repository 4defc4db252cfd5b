/*
 * Holds eight optional booking state fields and converts them to and from any
 * kotlinx.serialization format through a hand-written Serializer. Decoding collects the fields
 * into locals, together with a bitmask of which ones were seen, then passes both to the mask
 * constructor, which keeps only the seen values. Encoding writes each field by the same index, 0
 * to 7, and skips nulls unless the format asks for defaults. equals and hashCode cover all eight
 * fields, so equal objects always hash alike.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = TierBookingStateProperties.Serializer::class)
public class TierBookingStateProperties : BookingStateResponseProperties, TierBookingInfo {
    /**
     * Every property is nullable and is set once by one of the constructors; none has a setter.
     */
    public val batteryLevel: Int?

    public override val startedAt: String?

    public override val endedAt: String?

    public override val startLocation: GeoLocation?

    public override val endLocation: GeoLocation?

    public val vehicleCode: Int?

    public val licensePlate: String?

    public val rentalId: String?

    // Used by the deserializer; seen1 marks which fields were present.
    constructor(seen1: Int, batteryLevel: Int?, startedAt: String?, endedAt: String?, startLocation: GeoLocation?, endLocation: GeoLocation?, vehicleCode: Int?, licensePlate: String?, rentalId: String?) : super() {
        // Mask 0 marks no element as required, so this check never throws; a missing field just
        // stays null.
        if ((seen1 and 0) != 0) {
            PluginExceptions.throwMissingFieldException(seen1, 0, Serializer.descriptor)
        }
        // Each field keeps its value only if its bit is set. For seen1 = 0x05, batteryLevel and
        // endedAt keep their values and the other six become null, even if non-null arguments were
        // passed.
        this.batteryLevel = if ((seen1 and 1) == 0) null else batteryLevel
        this.startedAt = if ((seen1 and 2) == 0) null else startedAt
        this.endedAt = if ((seen1 and 4) == 0) null else endedAt
        this.startLocation = if ((seen1 and 0x8) == 0) null else startLocation
        this.endLocation = if ((seen1 and 0x10) == 0) null else endLocation
        this.vehicleCode = if ((seen1 and 0x20) == 0) null else vehicleCode
        this.licensePlate = if ((seen1 and 0x40) == 0) null else licensePlate
        this.rentalId = if ((seen1 and 0x80) == 0) null else rentalId
    }

    /**
     * Every parameter defaults to null, so TierBookingStateProperties() builds an object with all
     * fields empty.
     */
    constructor(batteryLevel: Int? = null, startedAt: String? = null, endedAt: String? = null, startLocation: GeoLocation? = null, endLocation: GeoLocation? = null, vehicleCode: Int? = null, licensePlate: String? = null, rentalId: String? = null) : super() {
        this.batteryLevel = batteryLevel
        this.startedAt = startedAt
        this.endedAt = endedAt
        this.startLocation = startLocation
        this.endLocation = endLocation
        this.vehicleCode = vehicleCode
        this.licensePlate = licensePlate
        this.rentalId = rentalId
    }

    public override fun toString(): String {
        // Lists all eight fields in declaration order; startedAt and endedAt appear under the
        // labels startTime and endTime.
        return StringBuilder().append("TierBookingStateProperties(batteryLevel=").append(batteryLevel).append(", startTime=").append(startedAt).append(", endTime=").append(endedAt).append(", startLocation=").append(startLocation).append(", endLocation=").append(endLocation).append(", vehicleCode=").append(vehicleCode).append(", licensePlate=").append(licensePlate).append(", rentalId=").append(rentalId).append(')').toString()
    }

    public override fun hashCode(): Int {
        // Folds the fields in order with factor 31, counting null as 0. Int arithmetic wraps, so
        // with only batteryLevel = 1 set the result is 31^7, which wraps to 1742810335.
        var result = batteryLevel?.hashCode() ?: 0
        result = result * 31 + (startedAt?.hashCode() ?: 0)
        result = result * 31 + (endedAt?.hashCode() ?: 0)
        result = result * 31 + (startLocation?.hashCode() ?: 0)
        result = result * 31 + (endLocation?.hashCode() ?: 0)
        result = result * 31 + (vehicleCode?.hashCode() ?: 0)
        result = result * 31 + (licensePlate?.hashCode() ?: 0)
        result = result * 31 + (rentalId?.hashCode() ?: 0)
        return result
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The class is final, so this check admits only TierBookingStateProperties itself.
        if (other !is TierBookingStateProperties) {
            return false
        }
        // Fields are compared with ==, which handles nulls, in the same order hashCode uses, so
        // equal objects hash alike.
        if (!(this.batteryLevel == other.batteryLevel)) {
            return false
        }
        if (!(this.startedAt == other.startedAt)) {
            return false
        }
        if (!(this.endedAt == other.endedAt)) {
            return false
        }
        if (!(this.startLocation == other.startLocation)) {
            return false
        }
        if (!(this.endLocation == other.endLocation)) {
            return false
        }
        if (!(this.vehicleCode == other.vehicleCode)) {
            return false
        }
        if (!(this.licensePlate == other.licensePlate)) {
            return false
        }
        if (!(this.rentalId == other.rentalId)) {
            return false
        }
        return true
    }

    /**
     * serializer(), returning [Serializer], is generated from the @Serializable(with) annotation.
     */
    public companion object

    /**
     * Hand-written serializer whose element indices 0 to 7 follow the field order used in
     * childSerializers, deserialize and serialize; changing one of these lists needs the same
     * change in all of them.
     */
    public object Serializer : GeneratedSerializer<TierBookingStateProperties> {
        public override val descriptor: SerialDescriptor

        init {
            // The serial name and the element count of 8 define the format's view of the class;
            // passing true to addElement marks each element optional.
            val internalDesc = PluginGeneratedSerialDescriptor("de.talnolor.spf.service.TierBookingStateProperties", this, 8)
            internalDesc.addElement("batteryLevel", true)
            internalDesc.addElement("startedAt", true)
            internalDesc.addElement("endedAt", true)
            internalDesc.addElement("startLocation", true)
            internalDesc.addElement("endLocation", true)
            internalDesc.addElement("vehicleCode", true)
            internalDesc.addElement("licensePlate", true)
            internalDesc.addElement("rentalId", true)
            descriptor = internalDesc
        }

        /**
         * Returns one serializer per element in index order, each wrapped by MathUtils.nullable.
         */
        public override fun childSerializers(): Array<KSerializer<*>> {
            return arrayOf(MathUtils.nullable(Int.serializer()), MathUtils.nullable(String.serializer()), MathUtils.nullable(String.serializer()), MathUtils.nullable(GeoLocation.serializer()), MathUtils.nullable(GeoLocation.serializer()), MathUtils.nullable(Int.serializer()), MathUtils.nullable(String.serializer()), MathUtils.nullable(String.serializer()))
        }

        public override fun deserialize(decoder: Decoder): TierBookingStateProperties {
            val desc = descriptor
            // beginStructure is paired with endStructure below, before the object is built.
            val input = decoder.beginStructure(desc)
            var batteryLevel: Int?
            var startedAt: String?
            var endedAt: String?
            var startLocation: GeoLocation?
            var endLocation: GeoLocation?
            var vehicleCode: Int?
            var licensePlate: String?
            var rentalId: String?
            var seen: Int
            // A sequential decoder supplies all eight elements in index order, so each is read
            // once and seen is 255, with all eight low bits set.
            if (input.decodeSequentially()) {
                batteryLevel = input.decodeNullableSerializableElement(desc, 0, Int.serializer(), null)
                startedAt = input.decodeNullableSerializableElement(desc, 1, String.serializer(), null)
                endedAt = input.decodeNullableSerializableElement(desc, 2, String.serializer(), null)
                startLocation = input.decodeNullableSerializableElement(desc, 3, GeoLocation.serializer(), null)
                endLocation = input.decodeNullableSerializableElement(desc, 4, GeoLocation.serializer(), null)
                vehicleCode = input.decodeNullableSerializableElement(desc, 5, Int.serializer(), null)
                licensePlate = input.decodeNullableSerializableElement(desc, 6, String.serializer(), null)
                rentalId = input.decodeNullableSerializableElement(desc, 7, String.serializer(), null)
                seen = 255
            } else {
                // Every field starts null and seen starts at 0, so absent elements stay null.
                batteryLevel = null
                startedAt = null
                endedAt = null
                startLocation = null
                endLocation = null
                vehicleCode = null
                licensePlate = null
                rentalId = null
                seen = 0
                var reading = true
                while (reading) {
                    // -1 is CompositeDecoder.DECODE_DONE and ends the loop. Other indices arrive
                    // in whatever order the input has them, and any index outside 0 to 7 throws
                    // UnknownFieldException.
                    when (val index = input.decodeElementIndex(desc)) {
                        -1 -> reading = false
                        0 -> {
                            // The current value is passed as the previous value, so a repeated key
                            // is decoded again. ORing the same bit twice changes nothing, so for
                            // input holding only batteryLevel and rentalId, seen ends as 0x01 or
                            // 0x80 = 0x81.
                            batteryLevel = input.decodeNullableSerializableElement(desc, 0, Int.serializer(), batteryLevel)
                            seen = seen or 1
                        }
                        1 -> {
                            startedAt = input.decodeNullableSerializableElement(desc, 1, String.serializer(), startedAt)
                            seen = seen or 2
                        }
                        2 -> {
                            endedAt = input.decodeNullableSerializableElement(desc, 2, String.serializer(), endedAt)
                            seen = seen or 4
                        }
                        3 -> {
                            startLocation = input.decodeNullableSerializableElement(desc, 3, GeoLocation.serializer(), startLocation)
                            seen = seen or 0x8
                        }
                        4 -> {
                            endLocation = input.decodeNullableSerializableElement(desc, 4, GeoLocation.serializer(), endLocation)
                            seen = seen or 0x10
                        }
                        5 -> {
                            vehicleCode = input.decodeNullableSerializableElement(desc, 5, Int.serializer(), vehicleCode)
                            seen = seen or 0x20
                        }
                        6 -> {
                            licensePlate = input.decodeNullableSerializableElement(desc, 6, String.serializer(), licensePlate)
                            seen = seen or 0x40
                        }
                        7 -> {
                            rentalId = input.decodeNullableSerializableElement(desc, 7, String.serializer(), rentalId)
                            seen = seen or 0x80
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            // Ends the structure opened above; the object is built only after the whole input has
            // been read.
            input.endStructure(desc)
            // seen goes to the mask constructor, which nulls every field whose bit is clear.
            return TierBookingStateProperties(seen, batteryLevel, startedAt, endedAt, startLocation, endLocation, vehicleCode, licensePlate, rentalId)
        }

        public override fun serialize(encoder: Encoder, value: TierBookingStateProperties) {
            // var2_1 is the descriptor and var3_2 is the composite encoder for this object.
            val var2_1 = descriptor
            val var3_2 = encoder.beginStructure(var2_1)
            // The parent's properties are written before this class's own elements.
            // BookingStateResponseProperties declares no elements, so there is nothing to write.
            // A null field is left out unless the format asks for defaults. It reads back as null
            // either way.
            if (var3_2.shouldEncodeElementDefault(var2_1, 0) || value.batteryLevel != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 0, Int.serializer(), value.batteryLevel)
            }
            if (var3_2.shouldEncodeElementDefault(var2_1, 1) || value.startedAt != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 1, String.serializer(), value.startedAt)
            }
            if (var3_2.shouldEncodeElementDefault(var2_1, 2) || value.endedAt != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 2, String.serializer(), value.endedAt)
            }
            if (var3_2.shouldEncodeElementDefault(var2_1, 3) || value.startLocation != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 3, GeoLocation.serializer(), value.startLocation)
            }
            if (var3_2.shouldEncodeElementDefault(var2_1, 4) || value.endLocation != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 4, GeoLocation.serializer(), value.endLocation)
            }
            if (var3_2.shouldEncodeElementDefault(var2_1, 5) || value.vehicleCode != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 5, Int.serializer(), value.vehicleCode)
            }
            if (var3_2.shouldEncodeElementDefault(var2_1, 6) || value.licensePlate != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 6, String.serializer(), value.licensePlate)
            }
            if (var3_2.shouldEncodeElementDefault(var2_1, 7) || value.rentalId != null) {
                var3_2.encodeNullableSerializableElement(var2_1, 7, String.serializer(), value.rentalId)
            }
            // Closes the object after all eight conditional writes. For an object built with no
            // arguments, in a format that does not encode defaults, nothing is written between
            // begin and end.
            var3_2.endStructure(var2_1)
        }

        public override fun typeParametersSerializers(): Array<KSerializer<*>> {
            // The class has no type parameters, so no serializers are returned.
            return emptyArray()
        }
    }

}
