package talnolor

/**
 * The outcome of a request as error code with an optional [detail] text; [RequestErrorCode.NONE]
 * means that there was no error.
 */
class LoadError(val errorCode: RequestErrorCode, val detail: String?) {

    /** An error with the given text to show, and no more specific code. */
    constructor(message: String?) : this(RequestErrorCode.UNKNOWN, message)

    val message: String?
        get() = detail

    fun hasError(): Boolean = errorCode != RequestErrorCode.NONE

    override fun equals(other: Any?): Boolean =
        other is LoadError && other.errorCode == errorCode && other.detail == detail

    override fun hashCode(): Int = errorCode.hashCode() * 31 + (detail?.hashCode() ?: 0)

    override fun toString(): String = "LoadError($errorCode, $detail)"

    /** The codes of request errors; each may have a message resource `haf_error_code_<name>`. */
    enum class RequestErrorCode {
        NONE,
        UNKNOWN,
        CGI_FAIL,
        DEVICE_OFFLINE,
        SERVER_CONNECTION_ERROR,
        RESPONSE_EMPTY,
        RESULT_INVALID,
        ONLINE_MATCH_FAILED,
        REQUEST_SEARCHMODE_IMPOSSIBLE,
        SCROLL_NOT_POSSIBLE,
        TRAINSEARCH_EMPTY_RESULT,
        SOT_RECONSTRUCTION_FAILED
    }

    companion object {
        /** The error used when nothing more specific is known. */
        @JvmField
        val DEFAULT_FALLBACK = LoadError(RequestErrorCode.UNKNOWN, null)
    }
}
