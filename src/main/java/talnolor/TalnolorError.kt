/*
 * Holds an error's usage state with an optional message and detail; networkError is one shared
 * instance with the unknown state and no detail.
 */
package talnolor

class TalnolorError(
    val type: UsageState,
    val message: String? = null,
    val detail: String? = null
) {

    companion object {
        @JvmField
        val networkError = TalnolorError(UsageState.UNKNOWN, "NETWORK_ERROR")
    }
}
