/*
 * Fills a booking status view's two text lines from a TalnolorError. The main line gets a label, a
 * tint and a start icon, and the second line gets optional text and a tint. The open hooks take
 * the state code and the extra message, so subclasses can change what is shown. By default the
 * hooks go through stateLabelRes and stateColorRes. A resource id of 0 means "no value"
 * throughout.
 */
package talnolor

import androidx.core.content.ContextCompat
import de.talnolor.spf.R
import de.talnolor.spf.ui.BookingStatusView
import talnolor.UrlUtils.Companion.setTextOrHide

open class BookingStatusBinder(val view: BookingStatusView) {

    fun bindState(state: TalnolorError?) {
        val code = state?.type
        val extra = state?.message
        val detail = state?.detail

        view.stateTextView?.apply {
            // A 0 label means the hook has nothing for this code and extra, so the default mapping
            // is used and the icon stays 0.
            var label = getLabelRes(code, extra)
            var tint: Int
            var icon = 0

            if (label != 0) {
                tint = getStateTintRes(code, extra)
                icon = getStateDrawableRes(code, extra)
            } else {
                // Fall back on the default text and color for the state code
                label = stateLabelRes(code)
                tint = stateColorRes(code)
            }

            // This is called even when icon is 0, so a start drawable left over from an earlier
            // bind is removed.
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)

            // The label and tint are both 0 for a null state code. ContextCompat.getColor(0) would
            // throw, so the color is set only when there is a label.
            if (label != 0) {
                setTextColor(ContextCompat.getColor(view.context, tint))
            }
            setTextOrHide(label)
        }

        view.additionalTextView?.apply {
            // The result is used as a text resource for the second line. Its default of 0 leaves
            // that line without text.
            val additional = getSecondaryDrawableRes(extra, detail)

            // The default getSecondaryTintRes is 0, so color is set only when there is text to show.
            if (additional != 0) {
                setTextColor(ContextCompat.getColor(view.context, getSecondaryTintRes(extra)))
            }

            setTextOrHide(additional)
        }
    }

    open fun getStateDrawableRes(status: UsageState?, extra: String?): Int {
        return 0
    }

    open fun getLabelRes(status: UsageState?, extra: String?): Int {
        return stateLabelRes(status)
    }

    open fun getStateTintRes(status: UsageState?, extra: String?): Int {
        return stateColorRes(status)
    }

    open fun getSecondaryDrawableRes(extra: String?, detail: String?): Int = 0

    open fun getSecondaryTintRes(extra: String?) = 0

    /**
     * Only the six listed states have a label. A null state, or any other value, gives 0.
     */
    fun stateLabelRes(status: UsageState?): Int {
        return when (status) {
            UsageState.UNKNOWN -> R.string.haf_booking_state_common_unknown
            UsageState.NOT_USED_YET -> R.string.haf_booking_state_common_not_used
            UsageState.IN_USE -> R.string.haf_booking_state_common_in_use
            UsageState.USAGE_ENDED -> R.string.haf_booking_state_common_usage_ended
            UsageState.USAGE_ENDED_PRICE_AVAILABLE -> R.string.haf_booking_state_common_usage_ended_and_price_available
            UsageState.USAGE_CANCELLED -> R.string.haf_booking_state_common_usage_canceled
            else -> 0
        }
    }

    /**
     * NOT_USED_YET maps to yellow, IN_USE to green, and the other four listed states to the medium
     * color. Null gives 0, which must not reach getColor.
     */
    fun stateColorRes(status: UsageState?): Int {
        return when (status) {
            UsageState.UNKNOWN -> R.color.haf_booking_state_medium
            UsageState.NOT_USED_YET -> R.color.haf_booking_state_yellow
            UsageState.IN_USE -> R.color.haf_booking_state_green
            UsageState.USAGE_ENDED -> R.color.haf_booking_state_medium
            UsageState.USAGE_ENDED_PRICE_AVAILABLE -> R.color.haf_booking_state_medium
            UsageState.USAGE_CANCELLED -> R.color.haf_booking_state_medium
            else -> 0
        }
    }
}
