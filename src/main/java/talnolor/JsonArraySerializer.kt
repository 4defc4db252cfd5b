/*
 * Converts a JsonArray to and from a list of JSON elements by handing the work to the list
 * serializer of JsonElementSerializer, and exposes a descriptor that copies that list's shape
 * under its own serial name.
 */
package talnolor

import kotlinx.serialization.json.JsonArray

/**
 * Serializer for [JsonArray] that reads and writes the array as a list of [JsonElementSerializer] elements.
 */
object JsonArraySerializer : KSerializer<JsonArray> {

    override val descriptor: SerialDescriptor = JsonArrayDescriptor

    override fun deserialize(decoder: Decoder): JsonArray {
        decoder.assertJsonDecoder()
        // The decoded list becomes the array's content; an empty input list yields an empty
        // JsonArray.
        return JsonArray(ListSerializer(JsonElementSerializer).deserialize(decoder))
    }

    override fun serialize(encoder: Encoder, value: JsonArray) {
        encoder.assertJsonEncoder()
        ListSerializer(JsonElementSerializer).serialize(encoder, value)
    }

    object JsonArrayDescriptor : SerialDescriptor {
        /**
         * Despite its name, this holds the descriptor of the whole list, not of one element, and
         * every member below forwards to it.
         */
        val elementDescriptor = ListSerializer(JsonElementSerializer).descriptor
        /**
         * Only the serial name differs from the list descriptor.
         */
        override val serialName: String = "kotlinx.serialization.json.JsonArray"
        override fun getElementIndex(name: String): Int = elementDescriptor.getElementIndex(name)
        override val kind: SerialKind get() = elementDescriptor.kind
        override val elementsCount: Int get() = elementDescriptor.elementsCount
        override fun getElementName(index: Int): String = elementDescriptor.getElementName(index)
        override fun isElementOptional(index: Int): Boolean = elementDescriptor.isElementOptional(index)
        override fun getElementDescriptor(index: Int): SerialDescriptor = elementDescriptor.getElementDescriptor(index)
        override fun getElementAnnotations(index: Int): List<Annotation> = elementDescriptor.getElementAnnotations(index)
        override val annotations: List<Annotation> get() = elementDescriptor.annotations

        override val isNullable: Boolean get() = elementDescriptor.isNullable
        override val isInline: Boolean get() = elementDescriptor.isInline
    }
}
