package de.talnolor.utils

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.RegionPushAbo
import talnolor.LinePushAbo
import talnolor.MonitorSubscription

/**
 * Helpers of the push subscriptions.
 */
object PushUtils {

    /** The additional text shown with a subscription: the part of the trip it monitors, if any. */
    @JvmStatic
    fun getAddInfo(context: Context, abo: MonitorSubscription): String? = abo.partDescription

    /**
     * The ENABLE_PUSH bit (see MainConfig.hasPushFlag) of the kind of [abo]: 1 connection,
     * 2 interval, 4 journey, 8 region and line statistics; 0 for any other kind.
     */
    @JvmStatic
    fun getModeForAbo(abo: MonitorSubscription): Int = when (abo) {
        is ConnectionPushAbo -> 1
        is IntervalPushAbo -> 2
        is JourneyPushAbo -> 4
        is RegionPushAbo, is LinePushAbo -> 8
        else -> 0
    }

    /**
     * Tells the user that a subscription (or, with [navigation], a navigation) can't be set up
     * because the connection lacks the data needed for it.
     */
    @JvmStatic
    fun showMissingDataMessage(context: Context?, navigation: Boolean) {
        UiUtils.showToast(
            context,
            if (navigation) de.talnolor.spf.R.string.haf_error_navigation_missing_data else de.talnolor.spf.R.string.haf_error_push_missing_data
        )
    }
}
