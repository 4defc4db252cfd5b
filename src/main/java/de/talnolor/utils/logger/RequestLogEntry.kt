package de.talnolor.utils.logger

/** A logged request with its response, as shown in the request log. */
class RequestLogEntry(
    val id: String,
    val time: String,
    val requestBody: String?,
    val httpMethod: String,
    val requestHeaders: Map<String, String>?,
    val response: ByteArray?,
    val responseHeaders: Map<String, String>?,
    val url: String
)
