package talnolor

/**
 * No map configuration file defines a map with the key.
 */
class MapConfigurationNotFoundException(val key: String) : MapConfigException("no map configuration for key: $key")
