package talnolor

/** Orders the request log files newest first, by the timestamp in their names. */
class LogEntryComparator : Comparator<RequestLogAdapter.LogFile> {
    override fun compare(a: RequestLogAdapter.LogFile, b: RequestLogAdapter.LogFile): Int = b.timestamp.compareTo(a.timestamp)
}
