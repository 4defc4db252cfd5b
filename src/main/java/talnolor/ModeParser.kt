package talnolor

/**
 * Reads the HCI recorder mode of the configuration (HCI_RECORDER_MODE): OFF gives 1, RECORD 2,
 * PLAYBACK 3, the numbers themselves are taken as they are. Anything else throws
 * IllegalArgumentException.
 */
object ModeParser {
    @JvmStatic
    fun parse(mode: String?): Int = when (mode?.trim()?.uppercase()) {
        "OFF", "1" -> 1
        "RECORD", "2" -> 2
        "PLAYBACK", "PLAY", "3" -> 3
        else -> throw IllegalArgumentException("unknown recorder mode: $mode")
    }
}
