/*
 * Routes an observed value to one of several view updates chosen by caseId. Each branch casts
 * target, arg and value to the types it needs and then sets a click listener, starts a task, sets
 * end-ride texts, refreshes a ticket list or updates the connection matrix. Case 3 picks the
 * pedelec strings only for a pedelec vehicle and the car strings for any other or null type. An
 * unlisted caseId does nothing.
 */
package talnolor

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.ui.planner.matrix.MatrixView
import de.talnolor.ui.view.ShowPermissionButton
import de.talnolor.ui.view.ViaListView
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.livedata.Event

// Out of the build (README).

// Branches of ObserverSwitch that no caller in the tree reaches (its one caller, OptionUiBuilder,
// uses kind 7); they were written for another version's classes: DelegatingClickListener
// (kind 0), MobilityTaskController (kind 1), EmobilityRideFragment (kind 3) and TicketListAdapter
// (kind 5) exist nowhere in the tree; kind 8 drives the connection overview's matrix view
// (MatrixView.setVisibilityEarlier/Later, ConnectionOverviewFragment.updateMatrix), which the
// tree's classes do not have. Moved here as they stood.
@Suppress("unused")
private fun observerSwitchLegacyBranches(caseId: Int, target: Any, arg: Any, value: Any?) {
    when (caseId) {
            0 -> {
                apply {
                    // A bare cast throws ClassCastException on a wrong type. When it succeeds, the
                    // name is smart-cast for the rest of the block.
                    arg as Button
                    value as ExternalLink?

                    arg.setOnClickListener(DelegatingClickListener(target, value, 0))
                }
            }
            1 -> {
                apply {
                    target as MobilityTaskController
                    arg as Context
                    value as Float?
                    target.startMobilityTask(arg)
                }
            }
            3 -> {
                apply {
                    target as EmobilityRideFragment
                    arg as TextView
                    value as VehicleType?
                    val text = if (VehicleType.TYPE_PEDELEC == value) {
                        target.end_ride_dialog_text = R.string.haf_xbook_emobil_pedelec_end_ride_dialog_text
                        R.string.haf_xbook_emobil_pedelec_end_ride_info
                    } else {
                        target.end_ride_dialog_text = R.string.haf_xbook_emobil_car_end_ride_dialog_text
                        R.string.haf_xbook_emobil_car_end_ride_info
                    }
                    // The order's detail fills the info string's placeholder. With no order the
                    // argument is null.
                    arg.text = target.resources.getString(text, target.viewModel.order.value?.getDetail())
                }
            }
            5 -> {
                apply {
                    target as TicketListAdapter
                    arg as TextView
                    value as List<*>
                    // The adapter gets the whole list and is refreshed in full. arg is made
                    // visible only when the list is empty.
                    target.tickets = value
                    target.notifyDataSetChanged()
                    ViewUtils.setVisible(arg, value.isEmpty())
                }
            }
            8 -> {
                apply {
                    target as ConnectionOverviewFragment
                    arg as MatrixView
                    value as ConnectionResultState?
                    if (value != null) {
                        // Only a non-null state whose location is non-null updates the fragment.
                        // The cast throws if location holds a type other than ConnectionList.
                        val newConnectionHolder = value?.location as ConnectionList?
                        if (newConnectionHolder != null) {
                            // The new holder is set before updateMatrix is called. The earlier and
                            // later controls are then shown only when the list can search in that
                            // direction.
                            target.connectionHolder = newConnectionHolder
                            target.updateMatrix()
                            arg.setVisibilityEarlier(newConnectionHolder.canSearchEarlier())
                            arg.setVisibilityLater(newConnectionHolder.canSearchLater())
                        }
                    }
                }
            }
    }
}
