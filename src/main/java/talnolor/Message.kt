package talnolor

/**
 * The app's message (serial name "de.talnolor.data.Message") under the name most of its users
 * give it.
 */
typealias Message = Message2
