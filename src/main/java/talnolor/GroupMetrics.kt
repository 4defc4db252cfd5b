/*
 * Summarizes a group of connections as the shortest duration, the longest real duration and the
 * fewest transfers, along with the group's completion state. Each value is null for an empty
 * group. The format methods turn the minima into display text and use placeholders when a value is
 * missing.
 */
package talnolor

import android.content.Context
import de.talnolor.spf.R
import de.talnolor.utils.BarGraphUtils
import de.talnolor.utils.StringUtils
import talnolor.ConnectionResultState.CompletionState

internal class GroupMetrics(connections: Iterable<Connection>, state: CompletionState) {
    val minDuration: Int?
    val maxRealDuration: Int?
    val minTransfers: Int?
    val state: CompletionState

    init {
        minDuration = connections.minOfOrNull { it.duration }
        maxRealDuration = connections.maxOfOrNull { BarGraphUtils.getRealConnectionDuration(it) }
        minTransfers = connections.minOfOrNull { it.transferCount }
        this.state = state
    }

    /**
     * With no duration, a COMPLETE group shows "-:-" and any other state shows an empty string.
     */
    fun formatDuration(ctx: Context): String {
        return minDuration?.run {
            StringUtils.formatDurationPdb(ctx, this)
        } ?: (if (state == CompletionState.COMPLETE) "-:-" else "")
    }

    /**
     * For example, minTransfers 2 fills haf_changes_short with "2". With no value the text is "-
     * -" when COMPLETE, otherwise empty.
     */
    fun formatTransfers(ctx: Context): String {
        return minTransfers?.run {
            ctx.resources.getString(R.string.haf_changes_short, toString())
        } ?: (if (state == CompletionState.COMPLETE) "- -" else "")
    }

    /**
     * Equality compares all four values, and hashCode combines the same four, so equal metrics
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupMetrics) return false

        if (minDuration != other.minDuration) return false
        if (maxRealDuration != other.maxRealDuration) return false
        if (minTransfers != other.minTransfers) return false
        if (state != other.state) return false

        return true
    }

    override fun hashCode(): Int {
        var result = minDuration?.hashCode() ?: 0
        result = 31 * result + (maxRealDuration?.hashCode() ?: 0)
        result = 31 * result + (minTransfers?.hashCode() ?: 0)
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "GroupMetrics(" +
                "minDuration=$minDuration, " +
                "maxRealDuration=$maxRealDuration, " +
                "minTransfers=$minTransfers, " +
                "state=$state" +
                ")"
    }
}
