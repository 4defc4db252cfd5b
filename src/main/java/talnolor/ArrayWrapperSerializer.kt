/*
 * Reads a value through the wrapped serializer but also accepts a JSON array of at least two
 * elements, which is rewritten into an object with longitude and latitude keys before decoding.
 * Writing encodes the value through the wrapped serializer into a JSON tree and hands that tree to
 * the output. Both directions require a JSON decoder or encoder obtained from MathUtils, and
 * subclasses cannot override either path.
 */
package talnolor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * Serializer delegating to [elementSerializer] that, when deserializing, also accepts
 * a JSON array in place of the object.
 *
 * ```
 *  // [ 3.14, 42.42 ] is read as { "longitude": 3.14, "latitude": 42.42 }
 * ```
 */
public abstract class ArrayWrapperSerializer<T>(
    protected val elementSerializer: KSerializer<T>
) : KSerializer<T> {

    final override fun deserialize(decoder: Decoder): T {
        val jsonInput = MathUtils.asJsonDecoder(decoder)
        val rawInput = jsonInput.decodeJsonElement()
        return jsonInput.json.decodeFromJsonElement(elementSerializer, rawInput.let {
            if (it is JsonArray) {
                // Elements past index 1 are dropped; for example, [3.14, 42.42, 7] yields only
                // longitude 3.14 and latitude 42.42.
                require(it.size >= 2) { "Array size must be at least 2 to unwrap it" }
                JsonObject(HashMap<String, JsonElement>().apply {
                    this["longitude"] = it[0]
                    this["latitude"] = it[1]
                })
            } else {
                it
            }
        })
    }

    override val descriptor: SerialDescriptor get() = elementSerializer.descriptor

    final override fun serialize(encoder: Encoder, value: T) {
        val output = MathUtils.asJsonEncoder(encoder)
        lateinit var result: JsonElement
        // The consumer callback assigns result during encoding, so it holds a value before
        // setElement reads it.
        JsonObjectEncoder(output.data, JsonResultConsumer { result = it }).encodeSerializableValue(elementSerializer, value)
        output.setElement(result)
    }
}
