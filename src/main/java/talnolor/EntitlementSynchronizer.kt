package talnolor

import android.content.Context
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.utils.Result
import java.util.Locale

/**
 * Brings the ticket storage in line with the entitlements the sales platform holds for the
 * signed-in customer (see [TicketMergeContinuation]).
 */
class EntitlementSynchronizer(context: Context) {

    val context: Context = context.applicationContext

    val ticketStorage: TicketStorage = TicketStorage.getInstance()

    private val service = SpfService(this.context)

    /**
     * Millis of a timestamp of the entitlement list (ISO, a trailing Z is dropped); a missing or
     * unreadable one gives 0.
     */
    fun parseDuration(time: String?): Long {
        if (time == null) return 0
        return try {
            TalnolorDateTime.Parser.parse(time.replace("Z", "")).mutableDateTime.millis
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Loads the entitlement list and merges it into the ticket storage. A failed load leaves the
     * storage unchanged and is returned as the failure. A list the server reports as unchanged
     * (null) leaves the stored tickets as they are and is a success.
     */
    suspend fun synchronize(): Result<Unit> {
        return when (val result = service.getEntitlementList(null, Locale.getDefault().language)) {
            is Result.Success -> {
                result.data?.let { TicketMergeContinuation(this, it).merge() }
                Result.Success(Unit)
            }
            is Result.Failure -> result
        }
    }
}
