package talnolor

/**
 * Chooses between the online and the offline source of a repository that has both; the
 * availability checks tell whether a source can serve the given params.
 */
interface SourceSwitch<T> {

    /** True while the offline source is the one in use. */
    var isOfflineSelected: Boolean

    fun isOnlineAvailable(params: T): Boolean

    fun isOfflineAvailable(params: T): Boolean
}
