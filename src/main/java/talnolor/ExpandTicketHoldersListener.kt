package talnolor

import android.content.Context
import android.view.View
import android.widget.ImageView
import de.talnolor.android.R
import de.talnolor.ui.view.ManagePassengersView
import de.talnolor.utils.ViewUtils

/**
 * The expand button of the valid ticket holders of a [ManagePassengersView]: shows or hides the
 * list of ticket holder check boxes and switches the button's icon (as
 * [WheelchairToggleClickListener] does for the wheelchair section).
 */
class ExpandTicketHoldersListener(
    private val passengersView: ManagePassengersView,
    private val toggleIcon: ImageView,
    private val context: Context
) : View.OnClickListener {
    override fun onClick(view: View) {
        val list = passengersView.ticketHoldersList ?: return
        val expanded = list.visibility != View.VISIBLE
        ViewUtils.setVisible(list, expanded)
        toggleIcon.setImageResource(if (expanded) R.drawable.haf_ic_collapse else de.talnolor.spf.R.drawable.haf_ic_expand)
    }
}
