package talnolor

import java.util.UUID

/** Entries of the connection history. */
object HistoryEntries {

    /**
     * A saved connection's entry, stored at [time] (may be null) and flagged 2 (see [Flaggable]);
     * without a key it gets a new one.
     */
    class Entry(key: String?, data: Connection, time: TalnolorDateTime?) :
        ConnectionEntry(key ?: UUID.randomUUID().toString(), data) {
        init {
            this.time = time
            addFlag(2)
        }
    }
}
