package talnolor

/**
 * Thrown by the JSON parser when a document can't be read into the expected objects (malformed
 * JSON or values of the wrong kind): Gson's syntax exception.
 */
typealias JsonFormatException = com.google.gson.JsonSyntaxException
