/*
 * Unchecked exception that carries only a message string.
 */
package talnolor

class TalnolorDataException(message: String) : RuntimeException(message)
