package talnolor

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo

/**
 * Builds new push subscriptions from a connection of the details screen and the request it was
 * found with. Without the request no subscription can be built, and null is returned.
 */
object SubscriptionFactory {

    /**
     * A subscription for [connection] itself. [fromDetails] tells that it is set up from the
     * connection details (the only caller today).
     */
    @JvmStatic
    fun createConnectionAbo(
        context: Context?,
        connection: Connection,
        requestParams: RequestParams?,
        fromDetails: Boolean
    ): ConnectionPushAbo? {
        if (requestParams == null) {
            return null
        }
        val params = RequestParams(requestParams)
        params.setDate(connection.getDate().withTime(connection.getDepartureStop().getDepartureTime()), false)
        return ConnectionPushAbo(connection, params)
    }

    /**
     * A subscription for the connections of the request in an interval that begins at the
     * departure of [connection]. [intervalKey] is the key of the result list's interval, if any.
     */
    @JvmStatic
    fun createIntervalAbo(
        context: Context,
        connection: Connection,
        requestParams: RequestParams?,
        fromDetails: Boolean,
        intervalKey: String?
    ): IntervalPushAbo? {
        if (requestParams == null) {
            return null
        }
        val params = RequestParams(requestParams)
        params.setDate(connection.getDate().withTime(connection.getDepartureStop().getDepartureTime()), false)
        return IntervalPushAbo(params)
    }

    /** The ids of the stored push channels that are active, for a new subscription to notify on. */
    @JvmStatic
    fun getSubscribedChannelIds(context: Context): List<String> =
        SubscriptionRepository.getSubscriptions(context).filter { it.isActive }.map { it.id }
}
