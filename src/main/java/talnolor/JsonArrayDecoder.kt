/*
 * Decodes a JSON array by walking its elements by position, using each element's decimal index as
 * its name.
 */
package talnolor

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement

class JsonArrayDecoder(
    json: Json,
    value: JsonArray
) : AbstractJsonTreeDecoder(json, value, null) {

    val array = value
    val size = value.size
    var index = -1

    /**
     * Yields 0, 1, and so on up to size-1, then -1. A two-element array gives 0, 1, -1, and an
     * empty array gives -1 at once.
     */
    override fun nextElementIndex(descriptor: SerialDescriptor): Int {
        if (index < size - 1) {
            index++
            return index
        }
        return -1
    }

    override fun elementName(desc: SerialDescriptor, i: Int) = i.toString()

    override fun elementAt(tag: String): JsonElement = array[tag.toInt()]

    override fun rootElement(): JsonElement = array
}
