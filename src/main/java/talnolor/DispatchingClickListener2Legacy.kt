/*
 * Handles a click by kind. The argument is first cast to View, then the target is cast to the type
 * that kind expects, and that screen's or item's action runs. The actions include closing screens,
 * sending an emergency SMS, station board options, a floor chooser sheet, date and time pickers,
 * push reminder choices, clearing history and resolving the current position. A kind with no
 * branch does nothing after the cast.
 */
package talnolor

import android.app.ProgressDialog
import android.view.View
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import com.google.android.material.bottomsheet.BottomSheetDialog

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.maps.floorchooser.FloorChooserPanel
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver

// Branches of DispatchingClickListener2 that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
@Suppress("unused")
private fun dispatchingClickListener2Legacy(kind: Int, target: Any?, argument: Any?) {
    // The cast runs for every kind, although only kind 5 uses the view. A null or non-View
    // argument throws before any branch runs.
    val view = argument as View
    when (kind) {
            0 -> {
                val screen = target as DismissibleScreen
                // The close handler runs before the navigation goes back.
                screen.closeHandler.close()
                (screen.screenNavigation() as ScreenNavigation).goBack()
            }
            1 -> {
                val item = target as EmergencyContactItem
                val listener = item.listener
                // Nothing happens without a listener or its owner's callback.
                if (listener != null) {
                    val phoneNumber = item.contact.phoneNumber
                    val callback = (listener as EmergencyContactItemListener).owner.callback
                    if (callback != null) {
                        val handler = callback as EmergencyContactCallback
                        // An empty text is sent when no message was entered. If sendSMS returns
                        // false, the no-SMS-app error is shown.
                        val text = if (handler.screen.viewModel.message.value != null) handler.screen.viewModel.message.value.toString() else ""
                        if (!AppUtils.sendSMS(handler.screen, text, phoneNumber)) {
                            handler.showError(R.string.haf_emergency_no_sms_app)
                        }
                    }
                }
            }
            4 -> {
                val screen = target as StationBoardScreen
                Webbug.trackEvent("stationboard-options-pressed")
                // With direction search on, a station-only location search is pushed (key
                // "stationBoardDirection", code 700, push code 7). Otherwise the board's options
                // open.
                if (AppConfig.instance.isDirectionSearchEnabled()) {
                    val searchScreen = LocationSearchScreen()
                    val params = LocationSearchConfiguration()
                    params.setStationsOnly(true)
                    params.hint = screen.requireContext().getString(R.string.haf_hint_station)
                    searchScreen.putLocationSearchArgs(params, "stationBoardDirection", 700)
                    (screen.screenNavigation() as ScreenNavigation).push(searchScreen, 7)
                } else {
                    screen.showOptions()
                }
            }
            5 -> {
                val listener = (target as ClickDelegate).clickListener
                if (listener != null) {
                    listener.onClick(view)
                }
            }
            7 -> {
                val listener = target as FloorChooserPanel.OpenListener?
                if (listener != null) {
                    val chooserView = (listener as FloorChooserOpener).view as FloorChooserView
                    val floors = chooserView.floors
                    // The sheet opens only when floors exist and their levels hold a value.
                    if (floors != null && floors.levels.value != null) {
                        val dialog = BottomSheetDialog(chooserView.context, 0)
                        dialog.q = dialog.context.theme
                            .obtainStyledAttributes(intArrayOf(com.google.android.material.R.attr.enableEdgeToEdge))
                            .getBoolean(0, false)
                        // The dialog is stored on the chooser view before its content is set up.
                        // The content gets the floors, the current selection and FloorViewCallback
                        // kind 8 for picks.
                        chooserView.floorDialog = dialog
                        val content = FloorChooserBottomSheetContent(chooserView.context)
                        content.setup(chooserView.floors, chooserView.selection, FloorViewCallback(chooserView, 8))
                        chooserView.floorDialog.setContentView(content)
                        chooserView.floorDialog.show()
                    }
                }
            }
            9 -> {
                val screen = target as ReloadableScreen
                screen.requireViewModel().reloader.reload()
            }
            10 -> {
                val callback = (target as ActionItem).callback
                if (callback != null) {
                    callback.onAction()
                }
            }
            11 -> {
                val screen = target as TimeSelectionScreen
                // Without a chosen time, the picker starts from TimeValue(null, 1).
                var value = (screen.viewModel.requestTime as ObservableValue<*>).value as TimeValue?
                if (value == null) {
                    value = TimeValue(null, 1)
                }
                val listener = TimeSelectionListener(screen)
                val config = screen.pickerConfig
                val dateSelectable = config.dateSelectable
                // A date that can be chosen, together with combinedPicker, opens one date-and-time
                // dialog, which gets no limits. A date alone opens the date picker. Otherwise the
                // time picker opens. Both of these take their upper and lower limits from
                // pickerConfig.
                if (dateSelectable && config.combinedPicker) {
                    DateTimePickerDialog(screen.requireContext(), listener, value, true).show()
                } else if (dateSelectable) {
                    val picker = DatePickerHelper(screen.requireContext(), listener, value, true)
                    picker.setOptions(false, false)
                    val currentConfig = screen.pickerConfig
                    picker.upperLimit = currentConfig.upperLimit
                    picker.lowerLimit = currentConfig.lowerLimit
                    picker.show()
                } else {
                    val picker = TimePickerHelper(screen.requireContext(), listener, value, true)
                    val currentConfig = screen.pickerConfig
                    picker.upperLimit = currentConfig.upperLimit
                    picker.lowerLimit = currentConfig.lowerLimit
                    picker.show()
                }
            }
            12 -> {
                val screen = target as UsageScreen
                screen.usageViewModel().sendAction("RESUME_USAGE", null)
            }
            13 -> {
                val screen = target as LocationPermissionScreen
                LocationServiceFactory.getLocationService(screen.requireContext()).getLastLocation(LastLocationCallback(screen, 13))
            }
            14 -> {
                val screen = target as TimeOptionsScreen
                // The time is reset to a new TimeValue. Arrival and range are reset only when the
                // screen's flags ask for it, and the views are refreshed afterwards.
                screen.requestParams.setTime(TimeValue(), false)
                if (screen.resetArrival) {
                    screen.requestParams.isArrival = false
                }
                if (screen.resetRange) {
                    screen.requestParams.isRange = false
                }
                screen.refreshViews()
            }
            16 -> {
                val holder = target as PushSubscriptionAdapter.ItemViewHolder
                // The bound item may be of another type, and only subscription items reach the
                // listener.
                if (holder.boundItem() is PushSubscriptionItem) {
                    val item = holder.boundItem() as PushSubscriptionItem
                    val listener = item.listener
                    if (listener != null) {
                        listener.onItemSelected(item.subscription)
                    }
                }
            }
            18 -> {
                val screen = target as PushTimeScreen
                // The current push time starts the picker, and TimePickedCallback kind 1 receives
                // the result.
                DateTimePickerDialog(screen.requireContext(), TimePickedCallback(screen, 1), screen.viewModel.time.value, false).show()
            }
            19 -> {
                val screen = target as PushLeadTimeScreen
                val builder = AlertDialog.Builder(screen.requireContext())
                val title = screen.resources.getString(R.string.haf_push_lead_time)
                builder.setTitle(title)
                val adapter = ArrayAdapter<Any>(screen.requireContext(), android.R.layout.simple_list_item_1)
                // The lead times are listed in their stored order. LeadTimeChoiceListener kind 0
                // gets the tapped index.
                adapter.addAll(screen.leadTimes)
                val listener = LeadTimeChoiceListener(screen, 0)
                builder.setAdapter(adapter, listener)
                builder.show()
            }
            20 -> {
                val screen = target as PushReminderScreen
                // Offers the leave-time minutes array. ReminderChoiceCallback kind 5 handles the
                // choice.
                screen.showTimeChoice(R.array.haf_push_reminder_time_leave_minutes, R.string.haf_push_reminder_leave, ReminderChoiceCallback(screen, 5))
            }
            21 -> {
                val groupAdapter = target as ExpandableGroupAdapter
                groupAdapter.rootGroup().toggle()
            }
            22 -> {
                val viewModel = target as ConfirmViewModel
                viewModel.confirm()
            }
            25 -> {
                val screen = target as HistoryScreen
                // The history store is cleared first. The screen's adapter, if attached, then
                // redraws the empty list.
                CoreUtils.historyStore().clear()
                val adapter = screen.adapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
            }
            26 -> {
                val controller = (target as LocationDetailsView).controller
                // Posts controller action 24 only when the controller's state holds a location.
                if (controller.state.location != null) {
                    controller.post(ControllerAction(controller, 24))
                }
            }
            27 -> {
                val helper = (target as CurrentPositionView).positionHelper
                val callback = helper.ResolveCallback(null)
                // With every permission granted, the current position is resolved on a new thread.
                // Otherwise a snackbar asks for location permission.
                if (helper.permissions.areAllPermissionsGranted()) {
                    CurrentPositionResolver(helper.fragment.requireActivity(), null, null, callback, 0).startOnNewThread()
                } else {
                    helper.showSnackbar(R.string.haf_permission_location_snackbar,
                        R.string.haf_permission_location_snackbar_action)
                }
            }
            // Opens the system permission settings for the helper's context.
            28 -> AppUtils.openSystemPermissionSettingsForApp((target as CurrentPositionHelper).context)
    }
}
