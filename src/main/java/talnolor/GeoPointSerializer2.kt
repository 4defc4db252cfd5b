/*
 * Writes a GeoPoint as two ints, latitudeE6 then longitudeE6, and reads them back in that same
 * order.
 */
package talnolor

import de.talnolor.data.GeoPoint

class GeoPointSerializer2 : DescriptorProvider<GeoPoint> {
    override val descriptor = DescriptorBuilder.build("GeoPoint") {}

    override fun deserialize(decoder: Decoder): GeoPoint {
        // Reads must follow the order used in serialize, or the coordinates swap.
        val latitudeE6 = decoder.decodeInt()
        val longitudeE6 = decoder.decodeInt()

        return GeoPoint(latitudeE6, longitudeE6)
    }

    override fun serialize(encoder: Encoder, value: GeoPoint) {
        encoder.encodeInt(value.latitudeE6)
        encoder.encodeInt(value.longitudeE6)
    }
}
