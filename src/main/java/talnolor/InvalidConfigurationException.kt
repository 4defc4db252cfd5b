package talnolor

/**
 * A map configuration file could not be read.
 */
class InvalidConfigurationException(message: String, cause: Throwable?) : MapConfigException(message, cause)
