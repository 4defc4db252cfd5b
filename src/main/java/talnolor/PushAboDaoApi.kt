/*
 * Reads come in two forms: direct calls that return a value or flag at once, and observe calls
 * that return a Flow of a subscription with its events, either for one id or as a list for one
 * kind or for all kinds. Only updateAbo has a body, and it only forwards to saveAbo. An
 * implementation therefore changes what an update does either through saveAbo or by overriding
 * updateAbo.
 */
package talnolor

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent
import kotlinx.coroutines.flow.Flow

/**
 * Access to the stored push subscriptions (tables connection_abo, interval_abo, journey_abo,
 * region_abo) and their received messages (push_event). Implemented by [PushAboDao].
 */
interface PushAboDaoApi {
    fun observeConnectionAbo(id: String?): Flow<ConnectionAboWithEvents?>

    fun hasOutdatedEvents(): Boolean

    /**
     * The checksum lookups here and below all take the same three keys: checksum, checksumAnyDay
     * and weekdays.
     */
    fun existsConnectionAboByChecksum(checksum: String?, checksumAnyDay: String?, weekdays: String?): Boolean

    fun deleteEventsForAbos(ids: List<String>)

    fun insertPushEvents(events: List<PushEvent>)

    /** Stores the changed subscription in place of the stored one; its messages stay. */
    fun updateAbo(abo: MonitorSubscription) {
        // Because of this forwarding, a change to saveAbo also changes updateAbo.
        saveAbo(abo)
    }

    fun observeJourneyAbo(id: String?): Flow<JourneyAboWithEvents?>

    fun updateAllChannelIds(channelIds: List<String>)

    /**
     * Entries may be null, so callers must skip them, as the region channels screen does before it
     * calls getAbo.
     */
    fun getAllAboIds(): List<String?>

    fun observeConnectionAbos(): Flow<List<ConnectionAboWithEvents>>

    fun resetEventTimestamps(id: String?)

    fun updateIntervalPauseLimit(id: String?, limit: TalnolorDateTime?)

    fun resetAllEventTimestamps()

    fun getConnectionAboByChecksum(checksum: String?, checksumAnyDay: String?, weekdays: String?): ConnectionPushAbo?

    fun existsAbo(id: String): Boolean

    fun hasDuplicateConnectionAbo(id: String?, checksum: String?, checksumAnyDay: String?, weekdays: String?): Boolean

    fun hasAnyAbo(): Boolean

    fun clearNavigationFlag(id: String?)

    fun getLastEventTimestamp(id: String?): TalnolorDateTime?

    fun observeRegionAbos(): Flow<List<RegionAboWithEvents>>

    fun observeIntervalAbos(): Flow<List<IntervalAboWithEvents>>

    fun observeAllAbos(): Flow<List<AboWithEvents>>

    fun deleteAllAbos()

    fun observeIntervalAbo(id: String?): Flow<IntervalAboWithEvents?>

    fun getAbosByChannel(channelId: String): List<MonitorSubscription>

    fun getIntervalRequestParams(id: String?, weekdays: String?): List<ConnectionRequestParams?>

    /**
     * The region channels screen calls this only after the push server has accepted the
     * subscription.
     */
    fun saveAbo(abo: MonitorSubscription)

    fun getEventsForAbo(id: String?): List<PushEvent>

    fun observeJourneyAbos(): Flow<List<JourneyAboWithEvents>>

    fun getAbo(id: String): MonitorSubscription?

    fun deleteAbo(id: String)

    fun observeRegionAbo(id: String?): Flow<RegionAboWithEvents?>

    fun hasEvents(): Boolean
}
