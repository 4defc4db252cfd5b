package talnolor

/**
 * A request of a tab, handed to its [handler] with its two arguments.
 */
interface TabRequestService {
    val handler: Handler
    val firstArgument: Any?
    val secondArgument: Any?

    fun interface Handler {
        fun handle(first: Any?, second: Any?)
    }
}
