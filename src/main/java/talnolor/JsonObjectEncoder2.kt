/*
 * Builds a JSON object from map entries that arrive as single elements, alternating key then
 * value. A key is taken from a primitive's content, so the number 5 becomes "5". Object or array
 * keys throw. The key argument of putElement is ignored.
 */
package talnolor

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray

class JsonObjectEncoder2(
    json: JsonFormat,
    nodeConsumer: (JsonElement) -> Unit
    ) : JsonObjectEncoder(json, nodeConsumer) {

    override fun putElement(key: String, element: JsonElement) {
        // Elements alternate between a map key and its value
        if (expectingKey) {
            tag = when (element) {
                is JsonPrimitive -> element.content
                is JsonObject -> throw MathUtils.invalidKeyKindException(JsonObjectSerializer.descriptor)
                is JsonArray -> throw MathUtils.invalidKeyKindException(JsonArraySerializer.descriptor)
            }
            expectingKey = false
        } else {
            content[tag] = element
            expectingKey = true
        }
    }

    override fun buildElement(): JsonElement = JsonObject(content)

    /**
     * Starts as true so the first element is read as a key.
     */
    var expectingKey = true
    lateinit var tag: String
}
