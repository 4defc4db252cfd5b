package talnolor

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIConnectionScoreGroup
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch
import java.util.EnumMap

/**
 * Implementation of a [ConnectionList] to represent a search result from a connection search.
 * It saves all connections, messages, messages by group, and score groups.
 */
class ConnectionSearchResult : ConnectionListBase, LocationListSource {

    /**
     * This error is returned by the backend.
     * When [HCIServiceError.OK], it was successful.
     */
    var error: HCIServiceError = HCIServiceError.OK

    /**
     * Map of all connections that are available, by their [Connection.getChecksum].
     */
    val connectionsByChecksum: MutableMap<String, Connection> = HashMap()

    /**
     * Map of all score groups from the search results.
     * The first key is the group id, the second one is the [ConnectionSortType].
     * The innermost map holds the score for each [Connection.getChecksum].
     */
    val scoreGroups: MutableMap<String, MutableMap<ConnectionSortType, Map<String, Long>>> = HashMap()

    /**
     * A map of groupId to a list of messages by the groupId.
     */
    val messagesByGroup: MutableMap<String, List<Message>> = HashMap()

    constructor(
        requestParams: ConnectionRequestParams,
        connections: List<Connection>?,
        messages: List<Message>?,
        isOutdated: Boolean,
        isComplete: Boolean,
        dateTime: TalnolorDateTime?,
        priceInfo: PriceInfo?,
        sortType: ConnectionSortType?
    ) :
            super(requestParams, connections, messages, isOutdated, isComplete, dateTime, false, priceInfo, sortType)

    /**
     * Constructor for a hard copy.
     * The connections by checksum, the score groups and the messages by group are copied, so they
     * can safely be modified.
     *
     * @param other The object to copy. Must be non-null.
     */
    constructor(other: ConnectionSearchResult) : this(
        other.requestParams!!,
        other.connections,
        other.messages,
        other.canScrollBackward,
        other.canScrollForward,
        other.dateTime,
        other.priceInfo,
        other.sortType
    ) {
        // Scroll contexts and the error are not constructor parameters, so they are copied here.
        scrollForwardContext = other.scrollForwardContext
        scrollBackwardContext = other.scrollBackwardContext
        error = other.error
        // Connection objects are shared; only the map is new, so replacing an entry in the copy
        // leaves this map alone.
        connectionsByChecksum.putAll(other.connectionsByChecksum)
        // Scores are copied two levels deep, so writing into the innermost maps of the copy does
        // not change the original.
        for ((groupId, scoresByType) in other.scoreGroups) {
            val copiedScoresByType = HashMap<ConnectionSortType, Map<String, Long>>()
            for ((type, scores) in scoresByType) {
                copiedScoresByType[type] = HashMap(scores)
            }
            scoreGroups[groupId] = copiedScoresByType
        }
        // Each group's list is new, so messages added to the copy leave the original's lists alone.
        for ((groupId, groupMessages) in other.messagesByGroup) {
            messagesByGroup[groupId] = ArrayList(groupMessages)
        }
    }

    override fun getLocations(): List<InfoHeaderItem> = connections

    /**
     * Checks whether the given connection is a master connection
     */
    fun isMasterConnection(c: Connection): Boolean {
        // Master status depends on the id alone.
        return c.id == "MASTERCON-0"
    }

    override fun withUpdatedConnection(newConnection: Connection): ConnectionList? {
        // Only connections already in this result can be updated; an unknown checksum gives null.
        val original = connectionsByChecksum[newConnection.checksum] ?: return null
        // Same instance: nothing changes, so no copy is made.
        if (original === newConnection) return this

        // A master connection is only replaced by another master connection
        if (isMasterConnection(original) && !isMasterConnection(newConnection)) return null

        // The update goes into a copy, so this result is left unchanged.
        val result = ConnectionSearchResult(this)
        result.connectionsByChecksum[newConnection.checksum] = newConnection
        result.connections.replaceAll { if (it === original) newConnection else it }
        return result
    }

    override fun withSortType(sortType: ConnectionSortType): ConnectionList {
        // ConnectionSortType is an enum (it keys an EnumMap), so an identity check is enough.
        if (sortType === this.sortType) return this
        val copied = ConnectionSearchResult(this)
        copied.applySortType(sortType)
        return copied
    }

    /**
     * Applies a new [HCIResult] to the current search.
     *
     * @param result Search result to apply. Must not be null.
     * @param forward Whether it was a scroll forward
     * @param backward Whether it was a scroll backward
     */
    fun applyResult(result: HCIResult, forward: Boolean, backward: Boolean) {
        // Each service result overwrites error, so after the loop it holds the last one's, even if
        // that one was not a trip search.
        for (svcRes in result.svcResL) {
            error = svcRes.err

            // Results of any other type only contribute their error.
            val search = svcRes.res as? HCIServiceResult_GenericTripSearch ?: continue

            val sotContext = search.sotCtxt
            if (sotContext != null) {
                dateTime =
                    TalnolorUtils.toDateTime(sotContext.calcDate, sotContext.calcTime)
            }

            // Only the scrolled direction updates its context; the other keeps its earlier value.
            if (forward) {
                scrollForwardContext = search.outCtxScrF
            }
            if (backward) {
                scrollBackwardContext = search.outCtxScrB
            }

            val conList: List<HCIConnection?> = if (requestParams!!.isReturn) search.retConL else search.outConL

            // Connections keep server order, so the indexes in conRefL below match positions in
            // this list.
            val connections: MutableList<HciConnection> = (0 until conList.size).map {
                HciConnection(
                    search.fpB,
                    search.fpE,
                    if (requestParams!!.isReturn) search.retConL[it] else search.outConL[it],
                    search.common,
                    if (requestParams!!.isReturn) search.retGlobMsgL else search.outGlobMsgL
                )
            }.toMutableList()

            for (connection in connections) {
                val original = connectionsByChecksum[connection.checksum]

                // An existing master connection is replaced only by another master; any other
                // entry is overwritten by the newer result.
                if (original == null || !isMasterConnection(original) || isMasterConnection(connection)) {
                    connectionsByChecksum[connection.checksum!!] = connection
                }
            }

            // Sub-groups are appended after the top-level groups so their scores and messages are
            // processed as well.
            val conGrpList = search.outConGrpSettings?.conGrpL?.let {
                val subL = mutableListOf<HCIConnectionScoreGroup>()
                for (hciGroup in it) {
                    subL.addAll(hciGroup.subL)
                }
                it + subL
            }
            if (conGrpList != null) {
                val scores = conGrpList
                for (group in scores) {
                    val gid = group.grpid
                    // The per-type map for a group id is created the first time that id appears
                    // and reused for later results.
                    val hciGroup = if (scoreGroups[gid] == null) {
                        EnumMap<ConnectionSortType, Map<String, Long>>(ConnectionSortType::class.java)
                            .also {
                                scoreGroups[gid] = it
                            }
                    } else {
                        scoreGroups[gid]!!
                    }

                    for (conScoring in group.conScoringL!!) {
                        val sortType = TalnolorUtils.toSortType(conScoring.type)
                        val outConGrpScore = if (hciGroup[sortType] == null) {
                            HashMap<String, Long>().also {
                                hciGroup[sortType] = it
                            }
                        } else {
                            // Inner maps are created as HashMap here and in the copy constructor,
                            // which this mutable cast relies on.
                            hciGroup[sortType] as MutableMap<String, Long>
                        }
                        for (conScore in conScoring.conScoreL!!) {
                            for (conidx in conScore.conRefL!!) {
                                // Indexes outside the list are skipped; scores are stored by
                                // checksum so they survive re-sorting and later merges.
                                TalnolorUtils.getOrNull(
                                    connections,
                                    conidx
                                )?.apply {
                                    outConGrpScore[checksum!!] = conScore.score!!
                                }
                            }
                        }
                    }

                    // A group's messages are its own, followed by those of each sub-group in
                    // order.
                    val rawMessages = group.msgL!! + group.subL!!.fold(mutableListOf<HCIMessage>()) { c, e ->
                        c.also { it.addAll(e.msgL!!) }
                    }

                    // The per-group list is created on first use and extended by later results.
                    val messageList = messagesByGroup[group.grpid] as MutableList<Message>? ?: mutableListOf<Message>().also { messagesByGroup[group.grpid] = it }
                    TalnolorUtils.addMessages(
                        messageList,
                        rawMessages,
                        search.common,
                        true,
                        offset = 0
                    )
                }
            }

            // Rebuilt from the map, so each checksum appears once; the map has no order, so it is
            // sorted again.
            this.connections.clear()
            this.connections.addAll(connectionsByChecksum.values)
            applySortType(sortType)

            TalnolorUtils.addMessages(messages, search.outGlobMsgL, search.common, true, offset = 0)
            TalnolorUtils.addMessages(messages, search.retGlobMsgL, search.common, true, offset = 0)
        }

        // A direction can be scrolled only while its context is set.
        canScrollForward = scrollForwardContext != null
        canScrollBackward = scrollBackwardContext != null
    }

    var scrollForwardContext: String? = null
    var scrollBackwardContext: String? = null

    private val scoreProvider: ScoreProvider = object : ScoreProvider {
        override fun getScores(groupId: String, type: ConnectionSortType): List<ScoreEntry> {
            // An unknown group or sort type gives an empty list.
            val providedScores = scoreGroups[groupId]?.get(type) ?: return emptyList()

            // Scores whose checksum no longer maps to a connection are dropped; master connections
            // always score 0.
            return providedScores.mapNotNull { e ->
                connectionsByChecksum[e.key]?.let {
                    ScoreEntry(
                        it,
                        if (isMasterConnection(it)) 0L else e.value
                    )
                }
            }
        }

        override fun getHeader(groupId: String): InfoHeaderItem {
            return ListMessageSource(this@ConnectionSearchResult, groupId)
        }
    }

    override fun getScoreProvider(): ScoreProvider {
        return scoreProvider
    }
}
