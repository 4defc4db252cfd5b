/*
 * Decodes a lone JSON primitive through the tagged tree decoder: construction pushes the tag
 * "primitive", every tagged lookup must pass that tag, and the element index is always 0.
 */
package talnolor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

internal class JsonPrimitiveDecoder(json: JsonFormat, value: JsonPrimitive) : JsonTreeDecoder(json, value, null) {

    private val primitive: JsonPrimitive = value.also { tags.add("primitive") }

    override fun decodeTagged(tag: String): JsonElement {
        require(tag === "primitive") { "This input can only handle primitives with 'primitive' tag" }
        return primitive
    }

    override fun currentElement(): JsonElement {
        return primitive
    }

    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        return 0
    }
}
