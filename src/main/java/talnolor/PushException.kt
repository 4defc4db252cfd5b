package talnolor

/**
 * A failed push registration request (creating or updating this device's user); a kind of
 * [AboException] with the same codes.
 */
class PushException(code: Int, errorMessage: String) : AboException(code, errorMessage)
