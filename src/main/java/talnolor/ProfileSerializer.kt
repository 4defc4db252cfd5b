/*
 * Writes a profile as a JSON object with four properties, and reads those same keys back into a
 * new profile. The request parameters go through their query-string form both ways. Any runtime
 * failure while reading is reported as the converter's own conversion exception.
 */
package talnolor

import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Converts a connection-option profile to and from its stored JSON form: name, id, createTime and
 * the request parameters as their query string.
 */
class ProfileSerializer : ValueConverter {
    override fun encode(value: ConnectionProfile): String {
        val json = JsonObject()
        json.addProperty("name", value.name)
        json.addProperty("id", value.profileId)
        json.addProperty("createTime", value.createTime)
        // Null parameters are stored as JSON null, which decode reads back as no parameters.
        json.addProperty("reqParams", value.reqParams?.serialize())
        return json.toString()
    }

    override fun decode(serialized: String): ConnectionProfile {
        try {
            val json = JsonParser.parseString(serialized).asJsonObject
            // A missing id or parameter entry becomes null, a missing name "" and a missing
            // createTime 0.
            val params = json.get("reqParams")?.takeUnless { it.isJsonNull }?.asString
            return ConnectionProfile(
                json.get("id")?.takeUnless { it.isJsonNull }?.asString,
                json.get("name")?.takeUnless { it.isJsonNull }?.asString ?: "",
                params?.let { RequestParams(AbstractRequestParams.readQueryString(it)) },
                json.get("createTime")?.asLong ?: 0L
            )
        } catch (e: RuntimeException) {
            // Gson's parse errors and wrong-type reads are RuntimeExceptions, so they all end here
            // with the cause kept.
            throw ValueConverter.ConversionException("Unable to deserialize profile!", e)
        }
    }
}
