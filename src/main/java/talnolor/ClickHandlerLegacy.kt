// Branches of ClickHandler that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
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
 * Each function below acts only on its own kind, and any other kind does nothing. This one asks
 * before an emergency contact is deleted. The HTML message contains the contact's name,
 * ContactDialogClickListener with kind 0 handles the delete button, and cancel only closes the
 * dialog.
 */
private fun kind0(target: Any, kind: Int, v: View) {
    when (kind) {
            0 -> {
                val f = target as EmergencyContactScreen
                AlertDialog.Builder(f.requireActivity()).apply {
                    setMessage(TalnolorTextUtils.fromHtml(f.getString(R.string.haf_emergency_ask_delete_contact, f.viewModel.contactName.value)))
                    setPositiveButton(R.string.haf_delete, ContactDialogClickListener(f, 0))
                    setNegativeButton(R.string.haf_cancel, null)
                }.show()
            }
    }
}

/**
 * Dials the contact's number through the contacts view's action listener. A missing listener or
 * action listener means no action. If dialPhoneNumber returns false, a no-phone-app message is
 * shown.
 */
private fun kind1(target: Any, kind: Int, v: View) {
    when (kind) {
            1 -> {
                val f = target as EmergencyContactViewHolder
                val listener = f.listener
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
    }
}

/**
 * Starts a trip search from the current position to the event's location, at the event's start
 * time. Departure is set to false, and autoStartSearch makes the search run as soon as the search
 * screen opens.
 */
private fun kind2(target: Any, kind: Int, v: View) {
    when (kind) {
            2 -> {
                val f = target as EventDetailsScreen
                Webbug.trackEvent("events-plantrip-pressed")
                val start = LocationUtils.createCurrentPosition(f.requireContext())
                val destination = f.event.location
                val attrs = f.event.getStartTime()
                val connectionRequestParameters = ConnectionRequestParams(start, destination, attrs)
                connectionRequestParameters.departure = false
                val options = ConnectionOptions()
                options.autoStartSearch = true
                val controller = (AppServices.getInstance() as AppServiceProvider)
                    .getConnectionLauncher(f.viewNavigator) as ConnectionSearchLauncher
                controller.launch(connectionRequestParameters, options)
            }
    }
}

private fun kind4(target: Any, kind: Int, v: View) {
    when (kind) {
            4 -> {
                val f = target as EventListScreen
                Webbug.trackEvent("events-categorypicker-pressed")
                // The event is tracked first, then filter visibility is flipped to the opposite of
                // its current value.
                f.setFiltersVisible(!f.filtersVisible)
            }
    }
}

private fun kind9(target: Any, kind: Int, v: View) {
    when (kind) {
            9 -> {
                val f = target as JourneyFlyout
                f.recenterOnVehicle(Constants.RECENTER_TARGET)
            }
    }
}

private fun kind10(target: Any, kind: Int, v: View) {
    when (kind) {
            10 -> {
                val f = target as MapDetailScreen
                f.getMapViewModel().setExpanded(false)
            }
    }
}

private fun kind12(target: Any, kind: Int, v: View) {
    when (kind) {
            12 -> {
                val f = target as AvatarPhotoHelper
                val screen = f.screen
                // The screen is closed before the photo is taken.
                screen.close()
                f.photoPicker.takePhoto()
            }
    }
}

private fun kind15(target: Any, kind: Int, v: View) {
    when (kind) {
            15 -> {
                val f = target as DialTakeMeThereAdapter
                // The click counts only when it comes from a DialTakeMeThereItemView. With no
                // listener, nothing happens.
                if (v is DialTakeMeThereItemView) {
                    f.listener?.onItemSelected(v.item)
                }
            }
    }
}

private fun kind16(target: Any, kind: Int, v: View) {
    when (kind) {
            16 -> {
                val f = target as XbookEmobilRideScreen
                val context = f.context
                // Without a context no dialog appears. The dialog has only an end-ride button,
                // handled by DialogActionClickListener with kind 2.
                if (context != null) {
                    val builder = AlertDialog.Builder(context).apply {
                        setTitle(R.string.haf_xbook_emobil_end_ride_dialog_title)
                        setMessage(f.endRideMessage)
                        setPositiveButton(R.string.haf_xbook_emobil_end_ride_dialog_positive, DialogActionClickListener(f, 2))
                    }
                    builder.create().show()
                }
            }
    }
}

private fun kind18(target: Any, kind: Int, v: View) {
    when (kind) {
            18 -> {
                val f = target as NextbikeUnlockFragment
                // Only an explicit false starts ReleaseOtherRentalJob in the view model's scope. A
                // value of true or null moves on to the next screen instead.
                if (f.viewModel.codeRequired.getValue() == false) {
                    val viewModel = f.viewModel
                    CoroutineLaunchers.launch(ViewModelScopes.scopeOf(viewModel), null, 0, ReleaseOtherRentalJob(viewModel, null), 3, null)
                } else {
                    f.replaceWithNextScreen()
                }
            }
    }
}

private fun kind21(target: Any, kind: Int, v: View) {
    when (kind) {
            21 -> {
                val f = target as ClickForwarder
                f.delegate.onClicked()
            }
    }
}

private fun kindElse(target: Any, kind: Int, v: View) {
    when (kind) {
            else -> {
                // The else branch takes every kind that the functions above do not handle. It runs
                // controller task 24 only when an item has been selected.
                val f = target as TakeMeThereRequest
                val controller = f.controller
                if (controller.state.selectedItem != null) {
                    controller.execute(ControllerTask(controller, 24))
                }
            }
    }
}

private fun kind3(target: Any, kind: Int, v: View) {
    when (kind) {
            3 -> {
                val f = target as EventFilterBar
                // The filter bar only forwards the click, and does nothing when it has no
                // listener.
                f.listener?.onFilterClicked()
            }
    }
}
