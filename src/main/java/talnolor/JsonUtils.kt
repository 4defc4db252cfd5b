package talnolor

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Reads and writes plain values of JSON objects.
 */
object JsonUtils {

    @JvmStatic
    fun putBoolean(json: JsonObject, key: String, value: Boolean) {
        json.add(key, JsonPrimitive(value))
    }

    /**
     * A null value is stored as JSON null, so the key is always present.
     */
    @JvmStatic
    fun putString(json: JsonObject, key: String, value: String?) {
        json.add(key, if (value == null) JsonNull.INSTANCE else JsonPrimitive(value))
    }

    /**
     * True only for a stored boolean true.
     */
    @JvmStatic
    fun isTrue(json: JsonObject, key: String): Boolean {
        val value = json.get(key)
        return value != null && value.isJsonPrimitive && value.asJsonPrimitive.isBoolean && value.asBoolean
    }

    /**
     * The stored number, or defaultValue when the key is absent or null.
     */
    @JvmStatic
    fun getIntOr(json: JsonObject, key: String, defaultValue: Int): Int {
        val value = json.get(key)
        return if (value == null || value.isJsonNull) defaultValue else value.asInt
    }
}
