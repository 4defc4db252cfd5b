package de.talnolor.utils.logger

import org.json.JSONObject
import java.io.File

/** What is stored about a logged request besides its body: time, address, method and headers. */
class RequestInfo(
    val time: String,
    val url: String,
    val httpMethod: String,
    val headers: Map<String, String>?
) {
    /** Stores this info as JSON in [file]. */
    fun write(file: File) {
        val json = JSONObject()
            .put(KEY_TIME, time)
            .put(KEY_URL, url)
            .put(KEY_METHOD, httpMethod)
        headers?.let { json.put(KEY_HEADERS, JSONObject(it)) }
        file.writeText(json.toString())
    }

    companion object {
        private const val KEY_TIME = "time"
        private const val KEY_URL = "url"
        private const val KEY_METHOD = "method"
        private const val KEY_HEADERS = "headers"

        /** Reads the info written by [write]. */
        fun read(file: File): RequestInfo {
            val json = JSONObject(file.readText())
            val headers = json.optJSONObject(KEY_HEADERS)?.let { obj ->
                obj.keys().asSequence().associateWith { obj.optString(it) }
            }
            return RequestInfo(json.optString(KEY_TIME), json.optString(KEY_URL), json.optString(KEY_METHOD), headers)
        }
    }
}
