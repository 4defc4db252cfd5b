package talnolor

/**
 * Kinds of startup tasks, in the order they run when tasks are ordered (the first runs first).
 */
enum class StartupTaskType {
    HIGH,
    PERMISSION_CHECK,
    TUTORIAL,
    WHATS_NEW,
    OPT_IN,
    LOCATION_PREFETCH,
    LOCATION_HISTORY_SYNC,
    RSS_SYNC,
    NORMAL
}
