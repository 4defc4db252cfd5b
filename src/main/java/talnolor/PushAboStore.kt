package talnolor

import de.talnolor.data.ConnectionPushAbo
import java.util.concurrent.locks.ReentrantLock

/**
 * A repository for managing push alert subscriptions.
 * Provides methods to query and retrieve alerts from the database.
 *
 * @property dao The DAO interface used for accessing alert data from the database.
 */
class PushAboStore(val dao: PushAboDaoApi) {
    companion object {
        /**
         * The singleton instance of [PushAboStore].
         */
        @Volatile
        lateinit var instance: PushAboStore
            @JvmName("getStoreInstance") get

        @JvmStatic
        fun getInstance(): PushAboStore = instance
    }

    /**
     * Returns the alert stored for a given connection.
     *
     * @param connection The connection the alert belongs to.
     * @return The Alert object.
     */
    fun createAboFor(connection: Connection): ConnectionPushAbo? {
        // Passes the same id, request context and pattern as hasAboFor.
        return dao.getConnectionAboByChecksum(connection.getChecksum(), connection.getChecksumAnyDay(), buildWeekdayPattern(connection))
    }

    /**
     * Retrieves an alert by its ID.
     *
     * @param id The ID of the alert to be retrieved.
     * @return The Alert object or null if no alert is found with the given ID.
     */
    fun getAbo(id: String): MonitorSubscription? {
        return dao.getAbo(id)
    }

    /**
     * Checks if an alert exists for a given connection.
     *
     * @param connection The connection to check for an existing alert.
     * @return True if an alert exists, false otherwise.
     */
    fun hasAboFor(connection: Connection): Boolean {
        return dao.existsConnectionAboByChecksum(connection.getChecksum(), connection.getChecksumAnyDay(), buildWeekdayPattern(connection))
    }

    /**
     * Checks if any alerts exist in the database.
     *
     * @return True if any alerts exist, false otherwise.
     */
    fun hasAbos(): Boolean {
        return dao.hasAnyAbo()
    }

    /**
     * Checks if an alert exists in the database by its ID.
     *
     * @param id The ID of the alert to check.
     * @return True if the alert exists, false otherwise.
     */
    fun exists(id: String): Boolean {
        return dao.existsAbo(id)
    }

    /**
     * Builds a bitstring-alertOffers representing the weekday of a connection.
     *
     * @param connection The connection for which to build the weekday bitstring-alertOffers.
     * @return The bitstring-alertOffers representing the weekday of the connection.
     */
    private fun buildWeekdayPattern(connection: Connection): String {
        // The % 7 keeps the index within 0..6. Exactly one position becomes "1" and the rest "_".
        // Example: weekday 3 gives "___1___", and 7 gives "1______". A negative value stays
        // negative after %, which leaves all seven positions "_".
        val weekday = connection.getDate().getField(java.util.Calendar.DAY_OF_WEEK) % 7
        val sb = StringBuilder(7)

        for (i in 0..6) {
            sb.append(if (i == weekday) "1" else "_")
        }

        return sb.toString()
    }

    private val lock = ReentrantLock()

}
