/*
 * Reacts to a changed value by running one branch chosen by caseId, casting target, arg and value
 * to the types that branch expects. The branches toggle a map arrow from camera bearing and tilt,
 * switch a refresh spinner against a booking view, fill push and repeat info texts, fill anti-via
 * slots, and set a permission button's status. Any caseId without its own branch unwraps an event
 * and forwards its content to another listener. A caseId paired with values of the wrong types
 * fails at the cast.
 */
package talnolor

import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.spf.R
import de.talnolor.tariff.xbook.ui.TaxiDetailBookingEntryView
import de.talnolor.ui.view.ShowPermissionButton
import de.talnolor.ui.view.ViaListView
import de.talnolor.utils.PermissionUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.livedata.Event

/**
 * Shared observer whose behaviour is selected by [caseId]; [target] and [arg] are the captured values.
 */
class ObserverSwitch(
    val target: Any,
    val arg: Any,
    val caseId: Int,
) : ValueChangedListener<Any?> {

    override fun onChanged(value: Any?) {
        when (caseId) {
            2 -> {
                apply {
                    target as DefaultMapContent
                    arg as MapViewModel
                    value as CameraEvent
                    val mapArrow = target.mapArrow
                    // Nothing changes unless the event carries both bearing and tilt and the map
                    // content has an arrow.
                    if (value.bearing != null && value.tilt != null && mapArrow != null) {
                        // If neither rotation nor tilt is enabled, the arrow keeps whatever state
                        // it already had.
                        if (arg.mapConfiguration.value?.isRotationEnabled == true || arg.mapConfiguration.value?.isTiltEnabled == true) {
                            // With bearing 90 and tilt 0 the arrow is shown and oriented to -90,
                            // which counters the camera rotation; with both at 0 it is hidden.
                            if (value.bearing !!.toFloat() != 0f || value.tilt !!.toFloat() != 0f) {
                                mapArrow.visibility = View.VISIBLE
                                mapArrow.setOrientation(- value.bearing!!)
                            } else {
                                mapArrow.visibility = View.GONE
                            }
                        }
                    }
                }
            }
            4 -> {
                apply {
                    target as SwipeRefreshLayout
                    arg as TaxiDetailBookingEntryView
                    // Only a Boolean true starts refreshing and hides the booking entry; false,
                    // null or any other value stops refreshing and shows it again.
                    if (value == true) {
                        target.isRefreshing = true
                        ViewUtils.setVisible(arg, false)
                    } else {
                        target.isRefreshing = false
                        ViewUtils.setVisible(arg, true)
                    }
                }
            }
            6 -> {
                apply {
                    target as TextView
                    arg as PushRepeatFragment
                    value as MonitorSubscription?
                    (value as? OperationDays)?.let {
                        // The text is only set when the value is OperationDays with a timetable
                        // end; otherwise the previous text stays.
                        it.timetableEnd?.let { repeatUntil ->
                            target.text = arg.getString(
                                R.string.haf_push_repeat_info,
                                (value as? OperationDays)?.operationDaysText,
                                StringUtils.getNiceDate(arg.requireContext(), repeatUntil, true, DateFormatType.NORMAL),
                            )
                        }
                    }
                }
            }
            7 -> {
                apply {
                    arg as ViaListView
                    value as RequestParams?
                    if (value != null && arg != null) {
                        // The loop reads antiVias by index up to the configured maximum, so the
                        // list must hold at least that many entries.
                        val maxVias = TalnolorAppConfig.instance.getMaxAntiVias()
                        for (i in 0 until maxVias) {
                            // Each slot shows the via's name and a delete button when a via is
                            // set; an empty slot gets null text and a hidden delete button.
                            arg.setViaInputText(i, if (value.antiVias[i] != null) value.antiVias[i] !!.name else null)
                            arg.setViaDeleteVisibility(i, if (value.antiVias[i] != null) View.VISIBLE else View.GONE)
                        }
                    }
                }
            }
            9 -> {
                apply {
                    target as TextView
                    arg as ConnectionOverviewFragment
                    value as MonitorSubscription?
                    target.visibility = if (value == null) View.GONE else View.VISIBLE
                    if (value != null) {
                        target.text = PushUtils.getAddInfo(arg.requireContext(), value)
                    }
                }
            }
            10 -> {
                apply {
                    target as ShowPermissionButton
                    arg as PermissionItem
                    value as PermissionUtils.PermissionGroupState?
                    if (value != null) {
                        when (value) {
                            PermissionUtils.PermissionGroupState.GRANTED -> target.setStatus(arg.grantedStatus, true)
                            PermissionUtils.PermissionGroupState.LIMITED -> target.setStatus(arg.limitedStatus, true)
                            else -> target.setStatus(arg.deniedStatus, false)
                        }
                    }
                }
            }
            else -> {
                apply {
                    target as String
                    arg as ValueChangedListener<Any?>
                    value as Event<*>?
                    value?.consume(target)?.let {
                        arg.onChanged(it)
                    }
                }
            }
        }
    }
}
