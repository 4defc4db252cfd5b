package talnolor

/**
 * The number codes of [PushAboType] used by the screens: 1 connection, 2 interval, 3 journey,
 * 4 any other (region). Codes travel between screens by the type's name.
 */
object PushAboTypes {
    @JvmStatic
    fun nameOf(code: Int): String = when (code) {
        1 -> PushAboType.CONNECTION
        2 -> PushAboType.INTERVAL
        3 -> PushAboType.JOURNEY
        else -> PushAboType.REGION
    }.name

    /** The code of the type named [name]; a missing name counts as a connection. */
    @JvmStatic
    fun valueOf(name: String?): Int = when (name?.let { PushAboType.valueOf(it) }) {
        null, PushAboType.CONNECTION -> 1
        PushAboType.INTERVAL -> 2
        PushAboType.JOURNEY -> 3
        PushAboType.REGION -> 4
    }
}
