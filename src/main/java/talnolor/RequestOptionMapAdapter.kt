package talnolor

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import de.talnolor.data.request.options.model.BoolRequestOption
import de.talnolor.data.request.options.model.EnumerableRequestOption
import de.talnolor.data.request.options.model.IntRequestOption
import de.talnolor.data.request.options.model.RequestOptionMap
import java.lang.reflect.Type

/**
 * Reads the connection request options (raw/haf_connection_options): a JSON object with one entry
 * per option key, each with a "type" (BOOL, INT or ENUM) and a "default", INT options with
 * "min", "max" and "step", ENUM options with their "values". [baseOptions] (may be null) are
 * put into the map first, so read options replace them.
 */
class RequestOptionMapAdapter(private val baseOptions: RequestOptionMap?) : JsonDeserializer<RequestOptionMap> {

    override fun deserialize(json: JsonElement, typeOfT: Type?, context: JsonDeserializationContext?): RequestOptionMap {
        if (!json.isJsonObject) throw JsonParseException("request options must be a JSON object")
        val options = RequestOptionMap()
        baseOptions?.let { options.putAll(it) }
        for ((key, element) in json.asJsonObject.entrySet()) {
            if (!element.isJsonObject) continue
            val option = element.asJsonObject
            val default = option.get("default")?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive
            fun int(name: String): Int? = option.get(name)?.takeIf { it.isJsonPrimitive }?.asInt
            when (option.get("type")?.asString?.uppercase()) {
                "BOOL" -> options[key] = BoolRequestOption(key, default?.asBoolean ?: false)
                "INT" -> options[key] = IntRequestOption(key, default?.asInt, int("min"), int("max"), int("step"))
                "ENUM" -> {
                    val values = option.getAsJsonArray("values")
                        ?.filter { it.isJsonPrimitive }
                        ?.map { value(it.asJsonPrimitive) }
                        ?: emptyList()
                    options[key] = EnumerableRequestOption<Any>(key, default?.let { value(it) }, values)
                }
                else -> throw JsonParseException("unknown type of request option $key")
            }
        }
        return options
    }

    /** A number, boolean or text value as Integer, Boolean or String. */
    private fun value(primitive: JsonPrimitive): Any = when {
        primitive.isBoolean -> primitive.asBoolean
        primitive.isNumber -> primitive.asInt
        else -> primitive.asString
    }
}
