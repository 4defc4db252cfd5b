package talnolor

/**
 * A failed request while setting up push (registering a push channel); a kind of [AboException]
 * with the same codes.
 */
class PushAboException(code: Int, errorMessage: String) : AboException(code, errorMessage)
