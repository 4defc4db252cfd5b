package talnolor

/**
 * Collects the outcome of a [ConnectionSearch]: the connections found ([result]) or the [error].
 */
class SearchState : ConnectionSearch.Listener {

    @JvmField
    @Volatile
    var result: ConnectionList? = null

    @JvmField
    @Volatile
    var error: LoadError? = null

    @Volatile
    private var cancelled = false

    /** Whether the search gave connections, without error or cancel. */
    fun isSuccessful(): Boolean = result != null && error == null && !cancelled

    override fun onResult(request: RequestParams?, connections: ConnectionList?) {
        result = connections
    }

    override fun onError(error: LoadError) {
        this.error = error
    }

    override fun onCancel() {
        cancelled = true
    }
}
