package de.talnolor.utils

import de.talnolor.data.Location

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A [KSerializer] describing the required information to [encode][Encoder.encodeString]
 * or [decode][Decoder.decodeString] a [Location] instance.
 * It is internally relying on the string representation of the location.
 */
class LocationSerializer : KSerializer<Location> {
    /**
     * The descriptor must stay STRING because the location is written as a single encodeString
     * value.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Location", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Location) {
        encoder.encodeString(value.getLocationAsString())
    }

    override fun deserialize(decoder: Decoder): Location {
        // A round trip only works if createLocation accepts every string that locationAsString
        // produces.
        return Location.createLocation(decoder.decodeString())!!
    }
}
