package talnolor

import de.talnolor.data.PushEvent
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.locks.ReentrantLock

/**
 * The push subscriptions stored on the device and the messages received for them, kept in the
 * push database of [PushAboStore]. [store] (also [storage]) holds the messages, [dao] the
 * subscriptions; callers that change several of them in one go hold [lock].
 */
class AbosContainer private constructor() {

    val lock = ReentrantLock()

    private val aboDao: PushAboDaoApi
        get() = PushAboStore.getInstance().dao

    /** The messages received for the subscriptions. */
    val store = EventStore()

    val storage: EventStore
        get() = store

    /** The stored subscriptions. */
    val dao = AboStore()

    inner class EventStore {
        /** All subscriptions with their messages, updated whenever they change. */
        fun abosWithEvents(): Flow<List<AboWithEvents>> = aboDao.observeAllAbos()

        fun getMessages(aboId: String): List<PushEvent> = aboDao.getEventsForAbo(aboId)

        /** When the messages of subscription [aboId] were last read, or null if never. */
        fun getTimestamp(aboId: String?): TalnolorDateTime? = aboDao.getLastEventTimestamp(aboId)

        fun saveEvents(events: List<PushEvent>) {
            aboDao.insertPushEvents(events)
        }

        /** Removes all messages of the subscriptions [aboIds]. */
        fun removeEvents(aboIds: List<String?>) {
            aboDao.deleteEventsForAbos(aboIds.filterNotNull())
        }

        /** Marks every message as read. */
        fun markAllRead() {
            aboDao.resetAllEventTimestamps()
        }
    }

    inner class AboStore {
        fun remove(abo: MonitorSubscription) {
            aboDao.deleteAbo(abo.id)
        }

        fun update(abo: MonitorSubscription) {
            aboDao.updateAbo(abo)
        }

        fun getAboIds(): List<String> = aboDao.getAllAboIds().filterNotNull()

        fun deleteAbo(id: String) {
            aboDao.deleteAbo(id)
        }
    }

    /**
     * Stores [abos]. With [replaceAll] every stored subscription is removed first; without it the
     * others stay.
     */
    fun update(abos: List<MonitorSubscription>, replaceAll: Boolean) {
        if (replaceAll) {
            aboDao.deleteAllAbos()
        }
        for (abo in abos) {
            aboDao.saveAbo(abo)
        }
    }

    fun exists(id: String): Boolean = aboDao.existsAbo(id)

    fun hasAbos(): Boolean = aboDao.hasAnyAbo()

    fun hasAbo(id: String): Boolean = exists(id)

    operator fun contains(id: String): Boolean = exists(id)

    fun getAbo(id: String): MonitorSubscription? = aboDao.getAbo(id)

    fun getById(id: String?): PushAbo? = id?.let { getAbo(it) } as? PushAbo

    /** The stored subscription of this connection, if there is one. */
    fun findByConnection(connection: Connection): PushAbo? = PushAboStore.getInstance().createAboFor(connection)

    /** Pauses subscription [id] until [limit]; null ends a pause. */
    fun snoozeAbo(id: String, limit: TalnolorDateTime?) {
        val abo = aboDao.getAbo(id) ?: return
        abo.pauseLimit = limit
        aboDao.updateAbo(abo)
    }

    /** Stores [events] in place of the messages stored so far for their subscriptions. */
    fun addPushEvents(events: List<PushEvent>) {
        PushEventsUpdater(events, this).invoke()
    }

    companion object {
        @get:JvmName("getContainer")
        val instance: AbosContainer by lazy { AbosContainer() }

        @JvmStatic
        fun getInstance(): AbosContainer = instance
    }
}
