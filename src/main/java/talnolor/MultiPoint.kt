@file:OptIn(InternalSerializationApi::class)

package talnolor

import de.talnolor.data.GeoPoint
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

/**
 * A list of coordinate points.
 */
@Serializable(with = MultiPoint.MultiPointSerializer::class)
data class MultiPoint(val coordinates: List<GeoPoint>) : GeometryObject() {

    companion object {
    }

    object MultiPointSerializer : GeneratedSerializer<MultiPoint> {
        /**
         * The descriptor containing all information about the GENERATED class
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("MultiPoint") {
            // coordinates is required. Its index 0 gives it bit 1 shl 0 = 1 in the missing-field
            // mask.
            element("coordinates", ListSerializer(GeoPointSerializer).descriptor, isOptional = false)
        }

        /**
         * Return the child serializers.
         * In most cases, the child serializers with the same order as the class properties.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ListSerializer(GeoPointSerializer))

        /**
         * Decodes the fields in order or by element index, as the format prefers.
         */
        override fun deserialize(decoder: Decoder): MultiPoint {
            @Suppress("NAME_SHADOWING")
            val decoder = decoder.beginStructure(descriptor)
            var coordinates: List<GeoPoint>? = null
            if (decoder.decodeSequentially()) {
                // In sequential mode the only element is read once, with no previous value.
                coordinates = decoder.decodeSerializableElement(descriptor, 0, ListSerializer(GeoPointSerializer), null)
            } else {
                @Suppress("ConvertToStringTemplate")
                loop@while (true) {
                    when (val i = decoder.decodeElementIndex(descriptor)) {
                        CompositeDecoder.DECODE_DONE -> break@loop
                        // If coordinates appears more than once, the previous list is passed as
                        // the old value and the result replaces it. Any index other than 0 throws
                        // UnknownFieldException.
                        0 -> coordinates = decoder.decodeSerializableElement(descriptor, 0, ListSerializer(GeoPointSerializer), coordinates)
                        else -> throw SerializationException("An unknown field for index $i")
                    }
                }
            }
            decoder.endStructure(descriptor)
            // 1 is the bit of the required "coordinates" element
            if (coordinates == null) throw MissingFieldException("coordinates", descriptor.serialName)
            return MultiPoint(coordinates!!)
        }

        /**
         * Encodes the inherited fields, then the coordinates.
         */
        override fun serialize(encoder: Encoder, value: MultiPoint) {
            @Suppress("NAME_SHADOWING")
            val encoder = encoder.beginStructure(descriptor)
            // GeometryObject has no fields of its own, so only the coordinates are written.
            encoder.encodeSerializableElement(descriptor, 0, ListSerializer(GeoPointSerializer),
                value.coordinates)
            encoder.endStructure(descriptor)
        }
    }
}
