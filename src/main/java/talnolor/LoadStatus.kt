package talnolor

/**
 * The state of a load: running, done, or failed.
 */
enum class LoadStatus {
    LOADING,
    SUCCESS,
    ERROR
}
