package de.talnolor.utils

import de.talnolor.data.Location

import talnolor.Decoder
import talnolor.DescriptorBuilder
import talnolor.DescriptorProvider
import talnolor.Encoder
import talnolor.PrimitiveKind
import talnolor.SerialDescriptor

/**
 * A [DescriptorProvider] describing the required information to [encode][Encoder.encodeString]
 * or [decode][Decoder.decodeString] a [Location] instance.
 * It is internally relying on the string representation of the location.
 */
class LocationSerializer : DescriptorProvider<Location> {
    /**
     * The descriptor must stay STRING because the location is written as a single encodeString
     * value.
     */
    override val descriptor: SerialDescriptor = DescriptorBuilder.build("Location", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: Location) {
        encoder.encodeString(value.locationAsString)
    }

    override fun deserialize(decoder: Decoder): Location {
        // A round trip only works if createLocation accepts every string that locationAsString
        // produces.
        return Location.createLocation(decoder.decodeString())
    }
}
