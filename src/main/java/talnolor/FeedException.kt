/*
 * Declares a Throwable subclass whose only state is its message.
 */
package talnolor

class FeedException(message: String) : Throwable(message)
