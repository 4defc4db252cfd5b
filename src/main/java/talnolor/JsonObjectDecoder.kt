/*
 * Walks a JSON object as its keys and values in turn, so a reader sees each even position as a key
 * and each odd one as that key's value.
 */
package talnolor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Decodes a [JsonObject] as a flat sequence of elements that alternate between its keys and its values.
 */
class JsonObjectDecoder(json: Json, override val value: JsonObject) : JsonTreeDecoder(json, value) {
    val keys = value.keys.toList()
    val size = keys.size * 2
    var position = -1

    override fun elementName(desc: SerialDescriptor, index: Int): String = keys[index / 2]

    override fun currentElement(tag: String): JsonElement =
        if (position % 2 == 0) {
            JsonPrimitive(tag)
        } else {
            value.getValue(tag)
        }

    /**
     * Hands out 0, 1, 2 and so on up to twice the key count minus one, then DECODE_DONE; for
     * {"a":1} that is 0 (key "a"), 1 (value 1), then done, and an empty object ends at once.
     */
    override fun decodeElementIndex(descriptor: SerialDescriptor): Int {
        while (position < size - 1) {
            position++
            return position
        }
        return CompositeDecoder.DECODE_DONE
    }

    override fun endStructure(descriptor: SerialDescriptor) {
    }

    override fun currentObject(): JsonElement = value
}
