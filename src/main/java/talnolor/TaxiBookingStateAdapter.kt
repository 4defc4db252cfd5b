/*
 * Maps a taxi booking's realtime arrival status string to the tint, label, icon and secondary text
 * resources of a BookingStatusView. Every lookup keys on realtimeArrivalStatus, and the secondary
 * text also reads the cancel reason. Unknown or null statuses yield 0 in each method except the
 * secondary tint, which is constant.
 */
package talnolor

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Nullable
import androidx.annotation.StringRes
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView

class TaxiBookingStateAdapter(view: BookingStatusView) : BookingStatusBinder(view) {

    @ColorRes
    override fun getStateTintRes(@Nullable bookingState: UsageState?, @Nullable realtimeArrivalStatus: String?): Int {
        // Groups statuses into four tints: in-progress states yellow, completed or cancelled
        // medium, arrived green, errors red; e.g. "NEARBY" gives the yellow tint.
        return when (realtimeArrivalStatus) {
            BOOKING_STATE_OFFERED, BOOKING_STATE_ACCEPTED, BOOKING_STATE_NEARBY, BOOKING_STATE_APPROACHING -> R.color.haf_booking_state_yellow
            BOOKING_STATE_COMPLETED, BOOKING_STATE_CANCELED -> R.color.haf_booking_state_medium
            BOOKING_STATE_ARRIVED -> R.color.haf_booking_state_green
            BOOKING_STATE_ERROR, BOOKING_STATE_NETWORK_ERROR -> R.color.haf_booking_state_red
            else -> 0
        }
    }

    @StringRes
    override fun getLabelRes(@Nullable bookingState: UsageState?, @Nullable realtimeArrivalStatus: String?): Int {
        // One label per known status; any other value, including null, yields 0.
        return when (realtimeArrivalStatus) {
            BOOKING_STATE_OFFERED -> R.string.haf_booking_state_taxi_offered
            BOOKING_STATE_ARRIVED -> R.string.haf_booking_state_taxi_arrived
            BOOKING_STATE_COMPLETED -> R.string.haf_booking_state_taxi_completed
            BOOKING_STATE_APPROACHING -> R.string.haf_booking_state_taxi_approaching
            BOOKING_STATE_NEARBY -> R.string.haf_booking_state_taxi_nearby
            BOOKING_STATE_ACCEPTED -> R.string.haf_booking_state_taxi_accepted
            BOOKING_STATE_CANCELED -> R.string.haf_booking_state_taxi_canceled
            BOOKING_STATE_ERROR -> R.string.haf_booking_state_taxi_error
            BOOKING_STATE_NETWORK_ERROR -> R.string.haf_booking_state_taxi_network_error
            else -> 0
        }
    }

    /**
     * Returns a string resource: for a cancelled booking with a reason, text naming that reason,
     * otherwise extra text for the two error statuses.
     */
    @StringRes
    override fun getSecondaryDrawableRes(@Nullable realtimeArrivalStatus: String?, @Nullable canceledState: String?): Int {
        // A cancelled booking without a reason falls to the second branch, which has no CANCELED
        // case and so yields 0; an unlisted reason also yields 0.
        return if (realtimeArrivalStatus == BOOKING_STATE_CANCELED && canceledState != null) {
            when (canceledState) {
                BOOKING_CANCELED_ERROR_CASE_USER_CANCEL -> R.string.haf_booking_state_taxi_canceled_usercancel
                BOOKING_CANCELED_ERROR_CASE_UNPLACEABLE -> R.string.haf_booking_state_taxi_canceled_unplacable
                BOOKING_CANCELED_ERROR_CASE_DISPATCH -> R.string.haf_booking_state_taxi_canceled_dispatch
                BOOKING_CANCELED_ERROR_CASE_UNAVAILABLE -> R.string.haf_booking_state_taxi_canceled_unavailable
                else -> 0
            }
        } else {
            when (realtimeArrivalStatus) {
                BOOKING_STATE_ERROR -> R.string.haf_booking_state_taxi_error_additional
                BOOKING_STATE_NETWORK_ERROR -> R.string.haf_booking_state_taxi_network_error_additional
                else -> 0
            }
        }
    }

    @ColorRes
    override fun getSecondaryTintRes(@Nullable realtimeArrivalStatus: String?): Int {
        // Same tint whatever the status, including null.
        return R.color.haf_booking_state_medium
    }

    @DrawableRes
    override fun getStateDrawableRes(@Nullable bookingState: UsageState?, @Nullable realtimeArrivalStatus: String?): Int {
        // Only the two error statuses get the critical icon; every other status yields 0.
        return if (realtimeArrivalStatus == BOOKING_STATE_NETWORK_ERROR || realtimeArrivalStatus == BOOKING_STATE_ERROR) R.drawable.haf_ic_rt_critical else 0
    }

    /**
     * These values are compared with the incoming status and reason strings by equality, so they
     * must match exactly, case included.
     */
    private companion object {
        /* Constants for taxi service booking states */
        const val BOOKING_STATE_OFFERED = "OFFERED"
        const val BOOKING_STATE_ACCEPTED = "ACCEPTED"
        const val BOOKING_STATE_NEARBY = "NEARBY"
        const val BOOKING_STATE_APPROACHING = "APPROACHING"
        const val BOOKING_STATE_ARRIVED = "ARRIVED"
        const val BOOKING_STATE_COMPLETED = "COMPLETED"
        const val BOOKING_STATE_CANCELED = "CANCELED"
        const val BOOKING_STATE_ERROR = "ERROR"
        const val BOOKING_STATE_NETWORK_ERROR = "NETWORK_ERROR"

        // Reasons given for a canceled taxi booking
        const val BOOKING_CANCELED_ERROR_CASE_USER_CANCEL = "STORNIERT_DURCH_BESTELLER"
        const val BOOKING_CANCELED_ERROR_CASE_DISPATCH = "STORNIERT_DURCH_ZENTRALE"
        const val BOOKING_CANCELED_ERROR_CASE_UNPLACEABLE = "STORNIERT_UNVERMITTELBAR"
        const val BOOKING_CANCELED_ERROR_CASE_UNAVAILABLE = "STORNIERT_KEIN_TAXI_VERFUEGBAR"
    }
}
