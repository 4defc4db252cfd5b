package talnolor

/**
 * A screen that refreshes its content through [refresher] unless it is paused.
 */
interface PausableScreen {
    val isPaused: Boolean
    val refresher: Refreshable
}
