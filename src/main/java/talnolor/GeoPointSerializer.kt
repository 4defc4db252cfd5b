package talnolor

import de.talnolor.data.GeoPoint

/**
 * GeoPoint is written and read in GeoPointSurrogate's format, which also supplies the descriptor.
 */
object GeoPointSerializer : ValueSerializer<GeoPoint> {

    override val descriptor: ValueDescriptor = GeoPointSurrogateSerializer.descriptor

    override fun deserialize(decoder: ValueDecoder): GeoPoint {
        val surrogate = decoder.decodeValue(GeoPointSurrogateSerializer)

        return GeoPoint(surrogate.latitude, surrogate.longitude)
    }

    override fun serialize(encoder: ValueEncoder, value: GeoPoint) {
        encoder.encodeValue(GeoPointSurrogateSerializer, GeoPointSurrogate(value.longitude, value.latitude))
    }
}
