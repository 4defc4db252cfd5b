/*
 * Gives a class that has no properties a hand-written kotlinx.serialization serializer. It writes
 * an empty structure and reads one back while rejecting any element index. Deserialization always
 * produces a new instance through the seen1 constructor.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable(with = OfferRequestProperties.OfferRequestPropertiesSerializer::class)
open class OfferRequestProperties {
    constructor()

    /**
     * The descriptor declares zero elements, and childSerializers returns an empty array to match.
     */
    object OfferRequestPropertiesSerializer : GeneratedSerializer<OfferRequestProperties> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.spf.service.OfferRequestProperties", this, 0)

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf()

        override fun serialize(encoder: Encoder, value: OfferRequestProperties) {
            val serialDescriptor = descriptor
            // write$Self writes nothing, so only the begin and end markers of the structure are
            // emitted.
            val output = encoder.beginStructure(serialDescriptor)
            OfferRequestProperties.`write$Self`(value, output, serialDescriptor)
            output.endStructure(serialDescriptor)
        }

        override fun deserialize(decoder: Decoder): OfferRequestProperties {
            val serialDesc = descriptor
            var flag = true
            val input = decoder.beginStructure(serialDesc)
            // When the decoder supports sequential decoding, the loop is skipped because there are
            // no elements to read.
            if (!input.decodeSequentially()) {
                while (flag) {
                    // there are no elements, so anything but "done" (-1) is unknown
                    when (val index = input.decodeElementIndex(serialDesc)) {
                        -1 -> flag = false
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            input.endStructure(serialDesc)
            // Passes 0 as seen1 because no element was decoded.
            return OfferRequestProperties(0)
        }
    }

    // Used by the deserializer; seen1 has a bit for each decoded element
    constructor(seen1: Int) {
        // The required-field mask is 0, so this check is always false and no field is ever
        // reported missing.
        if (0 and seen1 != 0) {
            throwMissingFieldException(seen1, 0, OfferRequestPropertiesSerializer.descriptor)
        }
    }

    companion object {

        @JvmStatic
        fun `write$Self`(self: OfferRequestProperties, output: CompositeEncoder, serialDesc: SerialDescriptor) {
            // no properties to write
        }
    }
}
