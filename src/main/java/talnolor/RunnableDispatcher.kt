/*
 * Lets one Runnable class stand for many small UI actions: kind picks a branch, and target carries
 * the object that branch acts on. Most branches are a single call, such as ending a refresh
 * spinner, scrolling a list to the top, dismissing a dialog or refreshing a screen. A few do more,
 * such as clearing a request's start, toggling the connection overview's matrix mode or starting
 * the contact picker.
 */
package talnolor

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.appcompat.widget.Toolbar
import de.talnolor.android.DeepLinkHandler
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.extension.runAndRemoveAll
import de.talnolor.utils.getSystemSettingsIntent
import de.talnolor.utils.material.SnackbarUtils
import com.google.android.material.snackbar.Snackbar

/**
 * Runs the action selected by kind, casting target to the type that kind expects. A mismatched
 * pair throws ClassCastException when run. Any kind outside 0..26 treats target as a collection of
 * runnables. Kinds 0, 3, 7, 9, 11, 14, 16 and 25 served classes this tree does not have (a newer
 * Toolbar's menu host, another version's push and take-me-there screens) and fall there too; kind 15
 * is here the push edit screen's success (its other version's stands in RunnableDispatcherLegacy).
 */
class RunnableDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                // A failed push load is reported by a toast in the deep link handler's context.
                val handler = target as DeepLinkHandler
                UiUtils.showToast(handler.context, R.string.haf_push_load_failed)
            }
            // Any Kotlin lambda without parameters fits; its result is discarded.
            2 -> (target as Function0<*>).invoke()
            // Runs the zoom the map component has queued, through the component class's static
            // helper.
            4 -> GoogleMapComponent.runPendingZoom(target as GoogleMapComponent)
            5 -> HaconMapComponent.runPendingZoom(target as HaconMapComponent)
            6 -> {
                val screen = target as StationTableResultScreen
                val view = screen.stationList
                // The list can be null; then nothing scrolls.
                if (view != null) {
                    view.scrollToPosition(0)
                }
            }
            8 -> {
                val layout = (target as PushSubscriptionsFragment).swipeRefreshLayout
                // Stops the pull-to-refresh spinner of the push subscriptions list.
                layout.isRefreshing = false
            }
            10 -> {
                val runnable = target as FilterRunnable
                // Reports the filter request as failed with an incomplete-target problem and no
                // extra data.
                runnable.callback.onFailure(runnable.request, SearchProblem.INPUT_INCOMPLETE_TARGET, null)
            }
            12 -> (target as PushCenterMainScreen).setRefreshEnabled(false)
            13 -> {
                val fragment = target as PushIntervalFragment
                // The dialog is created and stored in the fragment here but not shown by this
                // branch.
                val dialog = ProgressDialog(fragment.context)
                fragment.progressDialog = dialog
                // Cancelling this dialog cancels the fragment's running request.
                dialog.setOnCancelListener { fragment.cancelToken?.cancel() }
            }
            15 -> {
                // The target here is the dispatcher that holds the fragment, not the fragment
                // itself.
                val fragment = (target as UiThreadDispatcher).fragment
                // The push request succeeded: the dialog closes, the screen goes back, and the
                // subscription trigger, when given, gets an empty result.
                fragment.progressDialog.dismiss()
                (fragment.viewNavigator as ScreenNavigation).goBack()
                fragment.subscriptionTrigger?.let { FragmentResultManager.dispatchResult(it, Bundle()) }
            }
            17 -> (target as ConnectionDetailsScreen).refresh()
            18 -> {
                val fragment = target as ConnectionOverviewFragment
                // Flips the matrix visibility; the new value is logged as text, applied, and
                // tracked as vertical when shown or horizontal when hidden.
                val showMatrix = !fragment.isMatrixVisible
                fragment.logger.put("matrixVisbility", showMatrix.toString())
                fragment.setMatrixVisible(showMatrix)
                Webbug.trackEvent(
                    "tripplanner-overview-mode-changed",
                    Webbug.Param("type", if (showMatrix) "vertical" else "horizontal")
                )
            }
            19 -> {
                val screen = target as ConnectionRequestScreen
                val viewModel = screen.viewModel
                // Clears both the explicit start and the current position, then sets the params
                // back into the holder before navigating back through the parent, if there is one.
                val params = viewModel.requestParamsHolder.get()
                params.start = null
                params.currentPosition = null
                viewModel.requestParamsHolder.set(params)
                val parent: TalnolorScreen? = screen.parentNavigation
                if (parent != null) {
                    parent.handleBackAction()
                }
            }
            20 -> (target as OptionsFragment<*>).updateOptions()
            21 -> {
                val settings = target as SettingsFragment
                settings.trackButtonPressed("restore-defaults")
                // Kind 0 of CallbackDispatcher2 for these settings is passed as the listener of
                // the confirm dialog that asks whether to reset.
                val listener = CallbackDispatcher2(settings, 0)
                ConfirmDialog(settings.context, listener, R.string.haf_reset, R.string.haf_settings_reset_question, 0).dialog.show()
            }
            22 -> (target as ProgressDialog).dismiss()
            23 -> {
                val request = target as TakeMeThereRequest
                Webbug.trackEvent("takemethere-contact-pressed")
                val controller = request.controller
                // Without every required permission the contact picker is not started; a snackbar
                // is shown instead.
                if (controller.permissionChecker.areAllPermissionsGranted()) {
                    val intent = Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI)
                    // Registered before the picker starts so its result can reach the listener;
                    // removed again if no activity handles the pick intent.
                    val listener = controller.ContactResultListener(null)
                    controller.activityHost.addOnActivityResultListener(listener)
                    try {
                        controller.activityHost.startActivityForResult(intent, 555)
                    } catch (e: ActivityNotFoundException) {
                        controller.activityHost.removeOnActivityResultListener(listener)
                    }
                } else {
                    // The snackbar's action opens the app's system settings, where the permission
                    // can be granted.
                    val snackbar = SnackbarUtils.createSnackbar(
                        controller.screen.requireView(),
                        R.string.haf_permission_contacts_snackbar,
                        Snackbar.LENGTH_LONG
                    )
                    snackbar.setAction(R.string.haf_permission_contacts_snackbar_action) { view ->
                        view.context.startActivity(view.context.getSystemSettingsIntent())
                    }
                    snackbar.show()
                }
            }
            24 -> {
                val controller = target as TakeMeThereEditController
                // The stored item is deleted first, and only then does the editor close.
                controller.viewModel.delete()
                controller.close()
            }
            26 -> {
                val layout = target as BufferedSwipeRefreshLayout
                // The spinner stays on only while the layout is still buffering; otherwise this
                // ends the refresh.
                layout.isRefreshing = layout.buffering
            }
            else -> {
                // Unchecked: the cast checks only Collection, so a wrong element type fails later,
                // when that element is run as a Runnable.
                @Suppress("UNCHECKED_CAST")
                (target as Collection<Runnable>).runAndRemoveAll()
            }
        }
    }
}
