/*
 * Converts LocationLayer to and from a surrogate field by field; decoding replaces an id-only
 * entry with the layer registered under that id, so such references share one instance.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

object LocationLayerSerializer : KSerializer<LocationLayer> {
    /**
     * Shared layers keyed by id; must be filled before decoding references, since deserialize only
     * looks entries up.
     */
    val common = mutableMapOf<String, LocationLayer>()

    override val descriptor: SerialDescriptor = LocationLayerSurrogate.serializer().descriptor
    override fun deserialize(decoder: Decoder): LocationLayer {
        val surrogate = decoder.decodeSerializableValue(LocationLayerSurrogate.serializer())
        // A layer given only by its id refers to a shared layer, if one is registered
        if (surrogate.hasOnlyID() && common.containsKey(surrogate.id)) {
            // Returns the registered object itself, so its mutable zoom levels change for every
            // reference.
            return common[surrogate.id]!!
        }
        // Otherwise, e.g. extra fields or an unregistered id, a new layer is built positionally in
        // constructor order.
        return LocationLayer(
            surrogate.haitiKey,
            surrogate.nameKey,
            surrogate.iconKey,
            surrogate.productMask,
            surrogate.poiCategory,
            surrogate.geoFeature,
            surrogate.id,
            surrogate.filterAttribute,
            surrogate.minZoomlevel,
            surrogate.maxZoomlevel
        )
    }

    override fun serialize(encoder: Encoder, value: LocationLayer) {
        val surrogate = LocationLayerSurrogate(
            value.haitiKey,
            value.nameKey,
            value.iconKey,
            value.productMask,
            value.poiCategory,
            value.geoFeature,
            value.id,
            value.filterAttribute,
            value.minZoomlevel,
            value.maxZoomlevel
        );
        encoder.encodeSerializableValue(LocationLayerSurrogate.serializer(), surrogate)
    }
}
