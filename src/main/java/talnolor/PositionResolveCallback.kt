package talnolor

import de.talnolor.data.Location

/**
 * Told the result of a [de.talnolor.utils.CurrentPositionResolver].
 */
interface PositionResolveCallback {
    /**
     * The current position, or null when none could be found; [status] is the code the resolver
     * was created with.
     */
    fun onPositionResult(location: Location?, status: Int)

    /** The resolver was cancelled before it had a result. */
    fun onCancel() {}
}
