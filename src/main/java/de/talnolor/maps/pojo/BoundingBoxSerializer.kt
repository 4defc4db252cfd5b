/*
 * Converts BoundingBox to and from JSON through BoundingBoxSurrogate. On decoding, a box given
 * only by an id that is already in the shared common map comes back as that stored instance.
 */
package de.talnolor.maps.pojo

import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder

internal object BoundingBoxSerializer : KSerializer<BoundingBox> {

    // bounding boxes which may be referenced by their id only
    val common = mutableMapOf<String, BoundingBox>()

    override val descriptor = BoundingBoxSurrogate.serializer().descriptor

    override fun deserialize(decoder: Decoder): BoundingBox {
        val surrogate = decoder.decodeSerializableValue(BoundingBoxSurrogate.serializer())

        // Any other case builds a new box from the surrogate's fields, including an id-only box
        // whose id is missing from common.
        if (surrogate.hasOnlyID() && common.containsKey(surrogate.id)) {
            return common[surrogate.id]!!
        } else {
            return BoundingBox(surrogate.minLatitude, surrogate.maxLatitude, surrogate.minLongitude, surrogate.maxLongitude, surrogate.id)
        }
    }

    override fun serialize(encoder: Encoder, value: BoundingBox) {
        // Encoding copies every field into the surrogate and never reads common.
        val surrogate = BoundingBoxSurrogate(value.minLatitude, value.maxLatitude, value.minLongitude, value.maxLongitude, value.id)
        encoder.encodeSerializableValue(BoundingBoxSurrogate.serializer(), surrogate)
    }
}
