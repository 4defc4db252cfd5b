/*
 * Converts MapMode to and from MapModeSurrogate by copying each field one to one. When decoding,
 * an id-only value whose id is a key in common resolves to the stored instance. Every other value
 * becomes a new MapMode.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MapModeSerializer : KSerializer<MapMode> {
    /**
     * Keyed by MapMode id. Because deserialize returns the stored object itself and MapMode's
     * fields are var, every decode of the same id shares, and can change, one instance.
     */
    val common = mutableMapOf<String, MapMode>()

    /**
     * Uses the surrogate's descriptor, so formats see the surrogate's field layout for MapMode.
     */
    override val descriptor: SerialDescriptor = MapModeSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): MapMode {
        val value = decoder.decodeSerializableValue(MapModeSurrogate.serializer())
        // When a shared instance is found, any other decoded fields are discarded. An id-only
        // value with an id not in common still falls through and builds a fresh MapMode.
        if (value.hasOnlyID() && common.containsKey(value.id))
            // The non-null assertion cannot fail here, since containsKey was just checked and the
            // map only holds non-null MapMode values.
            return common[value.id]!!

        return MapMode(
            id = value.id,
            nameKey = value.nameKey,
            name = value.name,
            previewImageName = value.previewImageName,
            styleUrl = value.styleUrl,
            urls = value.urls,
            retinaUrls = value.retinaUrls,
            hosts = value.hosts,
            systemModeMap = value.systemModeMap,
            systemModeSatellite = value.systemModeSatellite,
            noticeKey = value.noticeKey,
            notice = value.notice,
            offlineSupport = value.offlineSupport,
            boundingBox = value.boundingBox,
            boundingBoxMax = value.boundingBoxMax,
            alpha = value.alpha,
            availableInStyle = value.availableInStyle,
            minZoomlevel = value.minZoomlevel,
            maxZoomlevel = value.maxZoomlevel
        )
    }

    /**
     * Always writes the full field set, even for instances taken from common, so decoding this
     * output yields a new object rather than the shared one.
     */
    override fun serialize(encoder: Encoder, value: MapMode) {
        encoder.encodeSerializableValue(
            MapModeSurrogate.serializer(),
            MapModeSurrogate(
                id = value.id,
                nameKey = value.nameKey,
                name = value.name,
                previewImageName = value.previewImageName,
                styleUrl = value.styleUrl,
                urls = value.urls,
                retinaUrls = value.retinaUrls,
                hosts = value.hosts,
                systemModeMap = value.systemModeMap,
                systemModeSatellite = value.systemModeSatellite,
                noticeKey = value.noticeKey,
                notice = value.notice,
                offlineSupport = value.offlineSupport,
                boundingBox = value.boundingBox,
                boundingBoxMax = value.boundingBoxMax,
                alpha = value.alpha,
                availableInStyle = value.availableInStyle,
                minZoomlevel = value.minZoomlevel,
                maxZoomlevel = value.maxZoomlevel
            )
        )
    }
}
