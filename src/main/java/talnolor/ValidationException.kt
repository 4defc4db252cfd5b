/*
 * Builds an exception from a message, always passing 1 as the second argument to no3.
 */
package talnolor

internal class ValidationException(message: String) : no3(message, 1)
