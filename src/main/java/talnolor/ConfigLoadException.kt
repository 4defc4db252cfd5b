package talnolor

/**
 * A configuration (e.g. the tariff filter configuration) could not be loaded or parsed.
 */
class ConfigLoadException(message: String?, cause: Throwable?) : Exception(message, cause)
