package talnolor

/**
 * The HciCommunicator record mode of a journey filter mode: 1 (off), 2 (record) and 3 (play
 * back) in the order of BaseRequestService.Mode.
 */
object RecordModeMapper {
    @JvmStatic
    fun toRecordMode(mode: BaseRequestService.Mode): Int = mode.ordinal + 1
}
