/*
 * Converts GeoPoint values to and from their serial form through GeoPointSurrogate. Decoding reads
 * a surrogate and builds a GeoPoint from its latitude and longitude, and encoding builds a
 * surrogate from the point's fields.
 */
package talnolor

import de.talnolor.data.GeoPoint
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GeoPointSerializer : KSerializer<GeoPoint> {

    /**
     * Reusing the surrogate's descriptor gives this serializer the same serial shape as the
     * surrogate.
     */
    override val descriptor: SerialDescriptor = GeoPointSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): GeoPoint {
        val surrogate = decoder.decodeSerializableValue(GeoPointSurrogate.serializer())

        return GeoPoint(surrogate.latitude, surrogate.longitude)
    }

    override fun serialize(encoder: Encoder, value: GeoPoint) {
        encoder.encodeSerializableValue(GeoPointSurrogate.serializer(), GeoPointSurrogate(value.longitude, value.latitude))
    }
}
