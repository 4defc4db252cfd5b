package talnolor

/**
 * The key-value storage under the name the web ticket shop's script interface uses.
 */
typealias ValueStore = KeyValueStore
