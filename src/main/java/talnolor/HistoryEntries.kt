package talnolor

import java.util.UUID

/** Entries of the connection history. */
object HistoryEntries {

    /** A connection entry stored at [time] (may be null); without a key it gets a new one. */
    class Entry(key: String?, data: Connection, time: TalnolorDateTime?) :
        ConnectionEntry(key ?: UUID.randomUUID().toString(), data) {
        init {
            this.time = time
        }
    }
}
