/*
 * Converts GeoFeature to and from GeoFeatureSurrogate. On reading, an entry carrying only an id
 * that is already a key in common is replaced by the stored instance, so repeated references share
 * one object.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object GeoFeatureSerializer : KSerializer<GeoFeature> {
    // Known features by id; an entry that carries only an id resolves to the stored instance
    val common: MutableMap<String, GeoFeature> = mutableMapOf()

    override fun deserialize(decoder: Decoder): GeoFeature {
        val surrogate = decoder.decodeSerializableValue(GeoFeatureSurrogate.serializer())
        // Both checks matter: an id-only entry with an unknown id falls through and becomes a new
        // GeoFeature with empty fields.
        if (surrogate.hasOnlyID() && common.containsKey(surrogate.id)) return common[surrogate.id]!!
        return GeoFeature(surrogate.id, surrogate.query, surrogate.provider, surrogate.type)
    }

    /**
     * Reusing the surrogate's descriptor gives GeoFeature the same serialized shape as
     * GeoFeatureSurrogate.
     */
    override val descriptor: SerialDescriptor = GeoFeatureSurrogate.serializer().descriptor

    override fun serialize(encoder: Encoder, value: GeoFeature) {
        val surrogate = GeoFeatureSurrogate(value.id, value.query, value.provider, value.type)
        encoder.encodeSerializableValue(GeoFeatureSurrogate.serializer(), surrogate)
    }
}
