package talnolor

import android.view.View

/**
 * Click on the action button of a stop row ([owner]) at [index] of the stops. Kind 1 is a stop row
 * of the journey details ([JourneyDetailsAdapter.StopViewHolder]): it offers the stop's actions,
 * as a click on the row does.
 */
class StopActionClickListener(@JvmField val owner: Any?, @JvmField val index: Int, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            else -> (owner as JourneyDetailsAdapter.StopViewHolder).onClick(v)
        }
    }
}
