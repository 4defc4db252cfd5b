/*
 * Reads and writes LocationGroup using LocationGroupSurrogate's generated field layout. When
 * decoding, an entry holding nothing but a non-empty id is swapped for the instance already stored
 * under that id in common. Anything else becomes a new group.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object LocationGroupSerializer : KSerializer<LocationGroup> {
    override val descriptor: SerialDescriptor = LocationGroupSurrogate.serializer().descriptor
    /**
     * Never filled here, so callers must register groups before decoding references.
     */
    val common = mutableMapOf<String, LocationGroup>()

    override fun deserialize(decoder: Decoder): LocationGroup {
        val surrogate = decoder.decodeSerializableValue(LocationGroupSurrogate.serializer())

        // For example, {"id":"parks"} returns common["parks"] when present, while adding a url
        // yields a fresh group.
        return if (surrogate.hasOnlyID() && common.containsKey(surrogate.id)) {
            common[surrogate.id]!!
        } else {
            val group = LocationGroup(surrogate.url, surrogate.locationLayer, surrogate.id, surrogate.useGeoFeatureRequest, surrogate.alternativeProvider)
            group
        }

    }

    override fun serialize(encoder: Encoder, value: LocationGroup) {
        val surrogate = LocationGroupSurrogate(
            value.url,
            value.locationLayer,
            value.id,
            value.useGeoFeatureRequest,
            value.alternativeProvider
        )
        encoder.encodeSerializableValue(LocationGroupSurrogate.serializer(), surrogate)
    }
}
