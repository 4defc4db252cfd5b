package talnolor

/**
 * A map configuration could not be created.
 */
open class MapConfigException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
