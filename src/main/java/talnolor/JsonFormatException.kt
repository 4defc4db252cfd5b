package talnolor

import com.google.gson.JsonParseException

/**
 * Thrown when a JSON document can't be read into the expected objects.
 */
open class JsonFormatException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    JsonParseException(message, cause)
