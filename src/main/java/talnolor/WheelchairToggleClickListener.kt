/*
 * Each click toggles hasValidTickets on the passengers view, hides the wheelchair divider when the
 * flag becomes true and shows it when false. It then swaps the toggle icon and its content
 * description, and asks the view to update wheelchair visibility.
 */
package talnolor

import android.content.Context
import android.view.View
import android.widget.ImageView
import de.talnolor.android.R
import de.talnolor.ui.view.ManagePassengersView
import de.talnolor.utils.ViewUtils

class WheelchairToggleClickListener(private val getPassengersView: ManagePassengersView, private val toggleIcon: ImageView, private val context: Context) : View.OnClickListener {
    override fun onClick(view: View) {
        val passengersView = getPassengersView
        val icon = toggleIcon
        val ctx = context
        val newValue = !passengersView.hasValidTickets
        passengersView.hasValidTickets = newValue
        ViewUtils.setVisible(passengersView.wheelchairDivider, !newValue)
        // This reads the flag just written, so it always equals newValue.
        if (passengersView.hasValidTickets) {
            icon.setImageResource(R.drawable.haf_ic_collapse)
            icon.contentDescription = ctx.getString(de.talnolor.spf.R.string.haf_irishrail_desc_wheelchair_expanded)
        } else {
            icon.setImageResource(de.talnolor.spf.R.drawable.haf_ic_expand)
            icon.contentDescription = ctx.getString(de.talnolor.spf.R.string.haf_irishrail_desc_wheelchair_collapsed)
        }
        // Runs last, so it sees the new flag value.
        passengersView.updateWheelchairVisibility()
    }

}
