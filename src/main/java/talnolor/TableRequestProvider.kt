package talnolor

/**
 * Creates new departure board requests.
 */
class TableRequestProvider {

    /**
     * A new departure board request without station and time.
     */
    fun create(): AbstractRequestParams = StationTableParams()

    companion object {
        @JvmStatic
        val instance = TableRequestProvider()
    }
}
