package talnolor

public class LinePushAbo(
    override var id: String = ""
) : MonitorSubscription() {
    public var label: String? = null
    /** Id of the line (product) whose messages are subscribed. */
    public var lineId: String? = null
    public var startFilter: TalnolorDateTime? = null
    public var endFilter: TalnolorDateTime? = null

    /**
     * Filters go through the TalnolorDateTime constructor; copyTo then fills the inherited
     * MonitorSubscription state.
     */
    override fun createCopy(): MonitorSubscription {
        val copy = LinePushAbo(id)
        copy.label = label
        copy.lineId = lineId
        copy.startFilter = startFilter?.let { TalnolorDateTime(it) }
        copy.endFilter = endFilter?.let { TalnolorDateTime(it) }
        copyTo(copy)
        return copy
    }

    /**
     * Identity is id alone; label and filters are ignored, so abos sharing an id are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinePushAbo) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "LinePushAbo(id=$id)"
    }
}
