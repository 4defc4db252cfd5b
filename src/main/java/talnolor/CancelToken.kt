package talnolor

/**
 * A network session that downloads for one task and can be cancelled from another thread; a
 * cancelled session fails its running and later downloads.
 */
interface CancelToken {
    /**
     * Downloads the url. A url carrying a JSON document after its address (from the first '{')
     * is sent as a POST of that document, any other as a GET.
     */
    @Throws(ServerConnectionException::class)
    fun downloadBytes(url: String, headers: Map<String, String>?): ByteArray

    fun cancel()

    fun isCancelled(): Boolean
}
