/*
 * Converts values to and from JSON text or JSON element trees through the given serialization
 * strategies, with Default as the shared instance. Decoding text runs a Decoder2 in object mode
 * over a StringReader and then requires that the whole input was consumed. Decoding a tree picks
 * its decoder by the element's kind. Encoding writes into a pooled writer that is handed back even
 * when encoding throws.
 */
package talnolor

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

sealed class JsonFormat constructor(
    private val configuration: JsonConfiguration,
    override val serializersModule: SerializersModule
) : ConfigSerializer {

    private val cache = SerializerCache()

    override fun <T> decodeFromString(
        deserializer: DeserializationStrategy<T>,
        string: String,
    ): T {
        val reader = StringReader(string)
        val input = Decoder2(this, WriteMode.OBJ, reader, deserializer.descriptor)
        val result = input.decodeSerializableValue(deserializer)
        // 10 is the end-of-input token
        if (reader.consumeNextToken() != 10) {
            // Trailing content after one complete value, e.g. "{}x", fails the parse with the
            // reader's position and the character it names, so it is not silently ignored.
            val pos = reader.currentPosition
            reader.fail("Expected EOF after parsing, but had ${reader.source[reader.currentPosition - 1]} instead", pos)
        }
        return result
    }

    public fun <T> decodeFromJsonElement(
        deserializer: DeserializationStrategy<T>,
        element: JsonElement,
    ): T {
        val input = when (element) {
            is JsonObject -> JsonObjectDecoder(this, element)
            is JsonArray -> JsonArrayDecoder(this, element)
            is JsonLiteralValue, JsonNull -> JsonPrimitiveDecoder(this, element as JsonPrimitive)
            else -> throw NoWhenBranchMatchedException()
        }
        return input.decodeSerializableValue(deserializer)
    }

    public fun <T> encodeToString(
        serializer: SerializationStrategy<T>,
        value: T
    ): String {
        val writer = PooledJsonWriter()
        try {
            val encoder = Encoder2(writer, this, WriteMode.OBJ, arrayOfNulls(WriteMode.values().size))
            encoder.encodeSerializableValue(serializer, value)
            // The text is copied out of the writer before the finally block releases it back to
            // the pool.
            return writer.toString()
        } finally {
            writer.release()
        }
    }

    public companion object Default : JsonFormat(
        JsonConfiguration(
            false,
            false,
            false,
            false,
            false,
            true,
            "    ",
            false,
            false,
            "type",
            false,
            true
        ),
        EmptySerializersModule
    )
}
