package talnolor

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType

/**
 * A connection of a result list with its score in one group and sort type.
 */
class ScoreEntry(val connection: Connection, val score: Long)

/**
 * Scores of the connections of a result list, by connection group and sort type, and the header
 * (messages) of each group.
 */
interface ScoreProvider {
    fun getScores(groupId: String, type: ConnectionSortType): List<ScoreEntry>

    fun getHeader(groupId: String): InfoHeaderItem
}
