package talnolor

/**
 * A failed push subscription request. code is negative and tells the failure (-2 unreadable
 * answer, -3 device not registered, -4 push not set up, -7 no user agreement, -8 duplicate
 * subscription, -9 and -10 registration outdated on the server); errorMessage is the text shown
 * to the user.
 */
open class AboException(val code: Int, val errorMessage: String) : Exception(errorMessage) {
    val errorCode: Int
        get() = code

    val errorText: String
        get() = errorMessage
}
