/*
 * Stand-in for the sign-in service's error (see PlanerTripLogin).
 */
package talnolor

class LoginException(message: String?) : Exception(message)
