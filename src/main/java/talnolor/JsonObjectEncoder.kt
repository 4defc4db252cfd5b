/*
 * Collects each encoded property into a mutable map that becomes a JsonObject when the element is
 * built. Encoding is handled by TreeJsonEncoder, which hands entries to putElement and calls
 * buildElement.
 */
package talnolor

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

open class JsonObjectEncoder(json: Json, nodeConsumer: (JsonElement) -> Unit) : TreeJsonEncoder(json, nodeConsumer) {
    val content: MutableMap<String, JsonElement> = mutableMapOf()

    override fun buildElement(): JsonElement = JsonObject(content)

    override fun putElement(key: String, element: JsonElement) {
        // A repeated key overwrites its earlier value, so the last write wins.
        content[key] = element
    }

    override fun <T : Any> encodeNullableSerializableElement(
            descriptor: SerialDescriptor,
            index: Int,
            serializer: SerializationStrategy<T>,
            value: T?
    ) {
        // A null value is written only when encodeDefaults is on; otherwise its key is left out of
        // the object.
        if (value != null || config.encodeDefaults) {
            super.encodeNullableSerializableElement(descriptor, index, serializer, value)
        }
    }
}
