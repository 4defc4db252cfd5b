package talnolor

/**
 * Checks on connections that are to be navigated.
 */
object RouteUtils {
    /** A connection without sections can't be navigated. */
    @JvmStatic
    fun isInvalid(connection: Connection?): Boolean = connection == null || connection.sectionCount == 0
}
