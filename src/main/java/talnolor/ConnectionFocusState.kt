/*
 * Bundles a connection, its focused section and three display flags.
 */
package talnolor

data class ConnectionFocusState(
    val connection: Connection,
    val focusedSection: ConnectionSection,
    val showDelays: Boolean,
    val showPlatform: Boolean,
    val showOnMap: Boolean)
