package talnolor

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.events.EventFilterBar
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.home.view.HomeModuleTakeMeView
import de.talnolor.home.view.HomeModuleView
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.DialTakeMeThereItemView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.LocationUtils

/**
 * Click listener shared by several screens; [kind] selects what a click on [target] does.
 */
class ClickHandler(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    /**
     * Each kind casts target to a fixed type, so a mismatched target throws ClassCastException on
     * click. Any kind outside 0–28 is treated as TakeMeThereRequest.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = target as EmergencyContactScreen
                // Deletion happens only through the positive button. Cancel has no listener and
                // just dismisses.
                AlertDialog.Builder(f.requireActivity()).apply {
                    setMessage(TalnolorTextUtils.fromHtml(f.getString(R.string.haf_emergency_ask_delete_contact, f.viewModel.contactName.value)))
                    setPositiveButton(R.string.haf_delete, ContactDialogClickListener(f, 0))
                    setNegativeButton(R.string.haf_cancel, null)
                }.show()
            }
            1 -> {
                val f = target as EmergencyContactViewHolder
                val listener = f.listener
                // Nothing happens without a listener or action listener. A message appears only
                // when dialing fails.
                if (listener != null) {
                    val phoneNumber = f.contact.getPhoneNumber()
                    val actionListener = (listener as EmergencyContactListListener).contactsView.actionListener
                    if (actionListener != null) {
                        val actions = actionListener as EmergencyContactsActions
                        if (!AppUtils.dialPhoneNumber(actions.context, phoneNumber)) {
                            actions.showMessage(R.string.haf_emergency_no_phone_app)
                        }
                    }
                }
            }
            2 -> {
                val f = target as EventDetailsScreen
                Webbug.trackEvent("events-plantrip-pressed")
                // The trip runs from the current position to the event location.
                val start = LocationUtils.createCurrentPosition(f.requireContext())
                val destination = f.event.location
                val attrs = f.event.getStartTime()
                val connectionRequestParameters = ConnectionRequestParams(start, destination, attrs)
                // With departure false, the event start time is not used as the departure time.
                connectionRequestParameters.departure = false
                val options = ConnectionOptions()
                // The search starts immediately instead of waiting for the user.
                options.autoStartSearch = true
                val controller = (AppServices.getInstance() as AppServiceProvider)
                    .getConnectionLauncher(f.viewNavigator) as ConnectionSearchLauncher
                controller.launch(connectionRequestParameters, options)
            }
            3 -> {
                val f = target as EventFilterBar
                f.listener?.onFilterClicked()
            }
            4 -> {
                val f = target as EventListScreen
                Webbug.trackEvent("events-categorypicker-pressed")
                f.setFiltersVisible(!f.filtersVisible)
            }
            5 -> {
                // This only tracks the press and navigates nowhere.
                val f: HomeModuleView = target as HomeModuleOneFieldSearchView
                f.trackModulePress()
            }
            6 -> {
                val f = target as HomeModuleTakeMeView
                f.trackModulePress()
                TakeMeTargetLauncher.showTakeMeTarget(f.context, f.takeMeHandler, f.searchHandler)
            }
            7 -> {
                val f = target as StationBoardRequestFragment
                f.selectionState.refreshRequest()
            }
            8 -> {
                val f = target as PlannerHeader
                f.action.invoke()
            }
            9 -> {
                val f = target as JourneyFlyout
                f.recenterOnVehicle(Constants.RECENTER_TARGET)
            }
            10 -> {
                val f = target as MapDetailScreen
                f.getMapViewModel().setExpanded(false)
            }
            11 -> {
                val f = target as MapOverlayDialogFragment
                f.handleBackAction()
            }
            12 -> {
                val f = target as AvatarPhotoHelper
                // The screen is closed before the photo picker starts.
                val screen = f.screen
                screen.close()
                f.photoPicker.takePhoto()
            }
            13 -> {
                val f = target as TakeMeThereController2
                f.showIconMenu(v)
            }
            14 -> {
                val f = target as KidsNavigatePagerAdapter
                f.listener?.onBack()
            }
            15 -> {
                val f = target as DialTakeMeThereAdapter
                // Only item views carry an item; clicks on any other view are ignored.
                if (v is DialTakeMeThereItemView) {
                    f.listener?.onItemSelected(v.item)
                }
            }
            16 -> {
                val f = target as XbookEmobilRideScreen
                val context = f.context
                // The context is null when detached, and then no dialog is shown.
                if (context != null) {
                    val builder = AlertDialog.Builder(context).apply {
                        setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title)
                        setMessage(f.endRideMessage)
                        setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive, DialogClickListener6(f, 2))
                    }
                    builder.create().show()
                }
            }
            17 -> {
                val f = target as NextbikeBookingDetailsFragment
                val callback = EndUsageLocationListener(f)
                val resolver = CurrentPositionResolver(f.requireActivity(), f, null, callback, 0)
                resolver.startOnNewThread()
            }
            18 -> {
                val f = target as NextbikeUnlockFragment
                // Only an explicit false skips the code screen. A null value goes to the next
                // screen just like true.
                if (f.getViewModel().codeRequired.getValue() == false) {
                    val viewModel = f.getViewModel()
                    CoroutineLaunchers.launch(ViewModelScopes.scopeOf(viewModel), null, 0, ReleaseOtherRentalJob(viewModel, null), 3, null)
                } else {
                    f.replaceWithNextScreen()
                }
            }
            19 -> {
                val f = target as TaxiBookingFragment
                f.setPresenterActive(true)
            }
            20 -> {
                val f = target as TrainSearchRequestFragment
                // The filter follows the checkbox state at the moment of the click.
                f.requestParams!!.countryFilter = if (f.countryCheckBox!!.isChecked)
                    f.uicFilter
                else
                    null
            }
            21 -> {
                val f = target as ClickForwarder
                f.delegate.onClicked()
            }
            22 -> {
                val f = target as PendingTasksAdapter.ConnectionItemHolder
                // The bound item may be of another type; only a PendingTask notifies its listener.
                if (f.getBoundItem() is PendingTask<*>) {
                    val pendingTask = f.getBoundItem() as PendingTask<*>
                    pendingTask.listener?.onSelected(pendingTask.payload)
                }
            }
            23 -> {
                val f = target as PushIntervalFragment
                val scopeName = f.scopeName
                val fragment = MonitorFlagsFragment()
                val arguments = Bundle()
                // Hands this screen's scope name to the new fragment.
                arguments.putString("ScopedViewModels.scopeName", scopeName)
                fragment.setArguments(arguments)
                (f.viewNavigator as ScreenNavigation).navigateTo(fragment, 7)
            }
            24 -> {
                val f = target as TakeMeThereSearch
                PushSubscriptions.runWithPermission(f.requireContext(), DeferredScreenAction(f, 17))
            }
            25 -> {
                val f = target as ConnectionRequestScreen2
                f.showOptions()
            }
            26 -> {
                val f = target as ContactPermissionLearnMoreSheet
                f.dismiss()
            }
            27 -> {
                val f = target as OptionsFragment<*>
                f.closeScreen()
            }
            28 -> {
                val f = target as TakeMeThereItemEditFragment
                f.itemEditor.save()
            }
            else -> {
                val f = target as TakeMeThereRequest
                val controller = f.controller
                // Without a selected item the click does nothing.
                if (controller.state.selectedItem != null) {
                    controller.execute(ControllerTask(controller, 24))
                }
            }
        }
    }
}
