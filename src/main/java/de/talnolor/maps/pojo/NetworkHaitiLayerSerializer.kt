/*
 * Converts NetworkHaitiLayer to and from its serialized form by way of NetworkHaitiLayerSurrogate,
 * which supplies the serial layout. Decoding reads a surrogate, then either returns a shared layer
 * registered in BaseHaitiLayerSerializer.common or builds a new layer field by field. Encoding
 * copies every field into a surrogate and writes that, so both directions must list the same
 * twelve properties or a value gets dropped.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object NetworkHaitiLayerSerializer : KSerializer<NetworkHaitiLayer> {
    /**
     * Reusing the surrogate's descriptor keeps the serial shape identical to the surrogate's
     * fields.
     */
    override val descriptor: SerialDescriptor = NetworkHaitiLayerSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): NetworkHaitiLayer {
        val surrogate = decoder.decodeSerializableValue(NetworkHaitiLayerSurrogate.serializer())

        // An entry that only carries an id refers to a shared layer definition
        if (surrogate.hasOnlyID() && BaseHaitiLayerSerializer.common.containsKey(surrogate.id)) {
            // The cached instance itself is returned, so every reference shares its mutable
            // fields; a non-network entry under that id makes the cast throw ClassCastException.
            return BaseHaitiLayerSerializer.common[surrogate.id]!! as NetworkHaitiLayer
        }

        return NetworkHaitiLayer(
                enabled = surrogate.enabled,
                id = surrogate.id,
                url = surrogate.url,
                retinaUrl = surrogate.retinaUrl,
                hosts = surrogate.hosts,
                onlyOnline = surrogate.onlyOnline,
                boundingBox = surrogate.boundingBox,
                boundingBoxMax = surrogate.boundingBoxMax,
                notice = surrogate.notice,
                alpha = surrogate.alpha,
                minZoomlevel = surrogate.minZoomlevel,
                maxZoomlevel = surrogate.maxZoomlevel
        )
    }

    override fun serialize(encoder: Encoder, value: NetworkHaitiLayer) {
        val surrogate = NetworkHaitiLayerSurrogate(
                enabled = value.enabled,
                id = value.id,
                url = value.url,
                retinaUrl = value.retinaUrl,
                hosts = value.hosts,
                onlyOnline = value.onlyOnline,
                boundingBox = value.boundingBox,
                boundingBoxMax = value.boundingBoxMax,
                notice = value.notice,
                alpha = value.alpha,
                minZoomlevel = value.minZoomlevel,
                maxZoomlevel = value.maxZoomlevel
        )
        encoder.encodeSerializableValue(NetworkHaitiLayerSurrogate.serializer(), surrogate)
    }
}
