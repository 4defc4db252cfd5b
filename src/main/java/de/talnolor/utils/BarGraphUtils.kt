package de.talnolor.utils

import talnolor.ChecksumUtils
import talnolor.Connection

/**
 * Values the duration bars of connections are drawn from.
 */
object BarGraphUtils {

    /**
     * The duration of [connection] as travelled: from its realtime departure to its realtime
     * arrival, each the planned time when no realtime is known; an app time difference like
     * [Connection.getDuration].
     */
    @JvmStatic
    fun getRealConnectionDuration(connection: Connection): Int =
        ChecksumUtils.timeDifference(
            ChecksumUtils.getStopTime(connection.getArrivalStop(), false),
            ChecksumUtils.getStopTime(connection.getDepartureStop(), true)
        )
}
