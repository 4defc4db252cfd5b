/*
 * Merges several per-request ConnectionLists into one list ordered by departure, with repositories
 * keyed by request id in an order derived from the configuration. rebuild derives everything from
 * repositoriesByRequestId: the flat item list, the map from connection to request, the section
 * list, and the combined scroll, completeness and earliest-time state. The main constructor calls
 * rebuild, while filter and sortedBy call it on a copy. The copy constructor does not call
 * rebuild, so a copy's derived lists stay empty until rebuild runs. Scrolling is reported only
 * when the configuration allows it.
 */
package talnolor

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.utils.SpecificOrderingComparator
import java.util.SortedMap
import java.util.TreeMap

/**
 * This class manages multiple [ConnectionList]s as a source of connections grouped by a [ConnectionGroupConfiguration].
 */
open class ConnectionGroupRepository : ConnectionListBase, LocationListSource {

    /**
     * Flattened entries from all repositories, filled and sorted by rebuild; getCount and
     * getConnectionAt index into it.
     */
    val connectionItems = mutableListOf<ScoreEntry>()
    /**
     * Maps a connection id to the request id of the first repository, in key order, that supplied
     * it; rebuild also uses it to drop duplicates.
     */
    val requestIdByConnectionKey = mutableMapOf<String, String>()
    /**
     * Holds two entries, the repository and then its header, for each repository that has a score
     * provider.
     */
    val sectionItems = mutableListOf<InfoHeaderItem>()

    val configuration: ConnectionGroupConfiguration
    val repositoriesByRequestId: SortedMap<String, ConnectionList>

    override fun getLocations(): MutableList<InfoHeaderItem> {
        return sectionItems
    }

    constructor(
        requestParams: ConnectionRequestParams,
        configuration: ConnectionGroupConfiguration,
        sortType: TalnolorDataTypes.ConnectionSortType,
        connectionRepositories: Map<String, ConnectionList>
    ) : super(requestParams) {
        this.configuration = configuration
        this.sortType = sortType
        // A comparator built from configuration.requestIds fixes the order in which rebuild visits
        // repositories, and so which repository wins a duplicate connection id.
        this.repositoriesByRequestId = TreeMap(SpecificOrderingComparator(configuration.requestIds))
        this.repositoriesByRequestId.putAll(connectionRepositories)

        rebuild()
    }

    constructor(other: ConnectionGroupRepository) : super(other) {
        this.configuration = other.configuration
        this.sortType = other.sortType
        // TreeMap(SortedMap) keeps the source's comparator, and the copy owns its own map, so
        // clearing it leaves the source untouched.
        this.repositoriesByRequestId = TreeMap(other.repositoriesByRequestId)
    }

    override fun canScrollBackward(): Boolean {
        return canScrollBackward && configuration.isScrollable
    }

    override fun canScrollForward(): Boolean {
        return canScrollForward && configuration.isScrollable
    }

    override fun getCount(): Int {
        return connectionItems.size
    }

    /**
     * A null id asks about the whole group, which also needs configuration.isScrollable; a
     * specific id checks only that repository and gives false if the id is unknown.
     */
    override fun isScrollableFor(requestId: String?): Boolean {
        if (requestId == null) {
            return canScrollBackward() || canScrollForward()
        }
        val repository = repositoriesByRequestId[requestId]
        return repository != null && (repository.canScrollBackward() || repository.canScrollForward())
    }

    /**
     * Returns null when every repository filters to null, this when every repository returns
     * itself, and otherwise a copy rebuilt from only the non-null results.
     */
    override fun filter(connection: Connection): ConnectionList? {
        var hasEmptyRepository = false
        val filteredRepositories = mutableMapOf<String, ConnectionList>()


        for ((id, repository) in repositoriesByRequestId) {
            val filteredRepository = repository.filter(connection)
            if (filteredRepository != null) {
                // A repository that returned a different list counts as changed, so the group has
                // to be rebuilt as well.
                if (filteredRepository !== repository) {
                    hasEmptyRepository = true
                }
                filteredRepositories[id] = filteredRepository
            } else {
                hasEmptyRepository = true
            }
        }

        return if (filteredRepositories.isEmpty()) {
            null
        } else if (!hasEmptyRepository) {
            this
        } else {
            // The copy keeps the configured key order, and its entries are replaced with the
            // filtered repositories.
            val filtered = ConnectionGroupRepository(this)
            filtered.repositoriesByRequestId.clear()
            for ((id, repository) in filteredRepositories) {
                filtered.repositoriesByRequestId[id] = repository
            }
            filtered.rebuild()
            filtered
        }


    }

    /**
     * A copy is rebuilt with the new sortType, which reaches getScores, so the original keeps its
     * items.
     */
    override fun sortedBy(sortType: TalnolorDataTypes.ConnectionSortType): ConnectionList {
        if (this.sortType == sortType) {
            return this
        }

        val sorted = ConnectionGroupRepository(this)
        sorted.sortType = sortType
        sorted.rebuild()
        return sorted
    }

    override fun isSingleSource(): Boolean {
        // A configuration with any request-id count other than one never counts as single-source.
        return if (configuration.requestIds.size == 1) super.isSingleSource() else false
    }

    fun rebuild() {
        connectionItems.clear()
        requestIdByConnectionKey.clear()
        sectionItems.clear()
        canScrollBackward = false
        canScrollForward = false
        // Starts true and is cleared by any incomplete repository; an empty map leaves it true and
        // earliestTime null.
        isAllComplete = true
        earliestTime = null

        for (requestId in repositoriesByRequestId.keys) {
            val repository = repositoriesByRequestId[requestId] ?: continue
            if (!repository.isComplete) {
                isAllComplete = false
            }
            // A repository without a score provider still affects completeness but adds no items,
            // scroll flags, time or section.
            val sectionSource = repository.scoreProvider ?: continue

            for (item in sectionSource.getScores(configuration.id, this.sortType)) {
                val id = item.connection.id
                // For example, a connection returned by both request A and request B, with A
                // visited first, stays attributed to A and appears once.
                if (requestIdByConnectionKey.containsKey(id)) continue

                connectionItems.add(item)
                requestIdByConnectionKey[id] = requestId
            }

            if (repository.canScrollBackward()) {
                canScrollBackward = true
            }

            if (repository.canScrollForward()) {
                canScrollForward = true
            }

            if (earliestTime != null) {
                // The repository's time replaces earliestTime only when compareWith returns a
                // negative value; a null repository time never replaces a set one.
                if (repository.earliestTime != null && earliestTime!!.compareWith(repository.earliestTime!!.mutableDateTime, true) < 0) {
                    earliestTime = repository.earliestTime
                }
            } else {
                earliestTime = repository.earliestTime
            }

            sectionItems.add(repository)
            sectionItems.add(sectionSource.getHeader(configuration.id));
        }

        // The final order is by departure across all repositories, so items from different
        // requests interleave.
        connectionItems.sortWith(ConnectionOrder.byDeparture)
    }

    /**
     * Gives null for a connection not collected by the last rebuild.
     */
    override fun getRequestIdOf(connectionId: Connection): String? {
        return requestIdByConnectionKey[connectionId.id]
    }

    /**
     * index must lie in 0 until getCount(), or the list lookup throws.
     */
    override fun getConnectionAt(index: Int): Connection {
        return connectionItems[index].connection
    }

}
