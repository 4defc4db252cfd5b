/*
 * Packs many small deferred actions into one Runnable: mode picks the branch, and first and second
 * are its two operands, cast inside the branch to the types that branch expects. Modes 0 to 17
 * each have their own branch, covering push status, screen and map updates, dialogs, push
 * unsubscription and navigation; any other mode value resolves the current position. A wrong type
 * for a given mode throws ClassCastException when run, not when constructed, so each construction
 * site must pair the mode with matching operands.
 */
package talnolor

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.app.ProgressDialog
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import de.talnolor.app.menu.TalnolorDrawerProvider
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.positioning.GeoPositioning
import de.talnolor.ui.planner.screen.CombinedConnectionDepartureScreen
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.concurrency.runLocking

class MultiTaskRunnable(val first: Any?, val second: Any?, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> run {
                this.first as TalnolorDrawerProvider.PushStatusUpdater
                this.second as Context

                first.outer.updatePushMessageStatus(second)
            }

            1 -> run {
                this.first as HostActivity
                this.second as FragmentContainerProvider

                // the TRM containers are hidden for this state
                if (second.screen === TicketTracker.hiddenState) {
                    // Identity comparison: only the exact hiddenState object hides both
                    // containers, and other states leave their visibility as it was.
                    first.findViewById<View>(R.id.trm_main_container_top).visibility = View.GONE
                    first.findViewById<View>(R.id.trm_main_container_bottom).visibility = View.GONE
                }
            }

            2 -> run {
                this.first as Runnable
                this.second as Runnable

                GoogleMapComponent.runMoveCameraCallbacks(first, second)
            }

            3 -> run {
                this.first as GoogleMapComponent.MapReadyListener
                this.second as GoogleMapWrapper

                // The map is stored and set up before the callback is told it is ready; with no
                // callback set, nothing is notified.
                first.outer.setGoogleMap(second)
                first.outer.setUpMap()
                first.outer.callback?.onMapReady()
            }

            4 -> run {
                this.first as JourneyMapController.CameraAnimator
                this.second as JourneyMapController.JourneyTarget

                first.moveCamera(false,second)
            }

            5 -> run {
                this.first as BaseNavigator
                this.second as CharSequence

                first.listener.showMessage(second);
            }

            6 -> run {
                this.first as NavigationReceiver
                this.second as Connection

                val dataHolder = first.navigator
                // Re-initializes with the new connection while keeping the navigator's current
                // session; the third argument is passed as null.
                dataHolder.initialize(second, dataHolder.session, null)
            }

            7 -> run {
                this.first as PushDataLoader
                this.second as String?

                synchronized(first.lock) {
                    // The whole load and both listener outcomes run while holding first.lock, so
                    // the listener callbacks also execute under that lock.
                    var entry: String? = null
                    try {
                        first.data = first.load()
                        if (second != null) {
                            // Only the text before the first comma is looked up: "abc,def"
                            // searches for "abc"; with a null second the entry stays null.
                            entry = first.data.findEntry(second.split(",")[0])
                        }
                        val pL = first.listener
                        val providedData = first.data
                        pL.onLoaded(providedData, entry)
                    } catch (e: AboException) {
                        val pL = first.listener
                        pL.onError(e.errorText)
                    } catch (e: Exception) {
                        val pL = first.listener
                        pL.onError(first.context.getString(R.string.haf_error_unknown))
                    }
                }
            }

            8 -> run {
                this.first as PushAboSyncer
                this.second as PushCallback

                // onStart is called before any work, and onSuccess only after every step below
                // completes.
                this.second.onStart()
                var error: Exception? = null
                try {
                    val pushRegistrationHandler = PushRegistrationHandler.getInstance()
                    // Server-side unsubscription happens only when a user id is stored and
                    // registration on the server is reported; otherwise only local data is
                    // cleared.
                    if (!TextUtils.isEmpty(pushRegistrationHandler.getUserId(first.context)) && pushRegistrationHandler.isRegisteredOnServer(
                            first.context
                        )
                    ) {
                        // Subscriptions are removed before the user, and both before the local
                        // abos are deleted.
                        PushSubscriptions.unsubscribeAll(first.context, first.repository)
                        PushSubscriptions.unsubscribeUser(first.context, first.repository)
                    }
                    PushAboStore.getInstance().dao.deleteAllAbos()
                    val repository = RssRepository.getInstance()
                    // The refresh runs while holding the repository's own lock.
                    repository.lock.runLocking {
                        RefreshAction(repository).invoke()
                    }
                    pushRegistrationHandler.clearUserId(first.context)
                    this.second.onSuccess()
                } catch (e: ServerConnectionException) {
                    error = e
                } catch (e: AboException) {
                    error = e
                }
                // Only ServerConnectionException and AboException become an onError message; other
                // exceptions leave this branch and skip the broadcast below.
                if (error != null) {
                    val message = ErrorMessageFormatter.formatErrorForOutput(first.context, error)
                    this.second.onError(message)
                }
                // The UI-update broadcast goes out after both success and a reported error.
                LocalBroadcastManager
                    .getInstance(first.context).sendBroadcast(Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"))
            }

            9 -> run {
                this.first as ResultsFragment
                this.second as DisableableViewPager

                // Advances one page: with currentItem 2, page 3 is selected.
                first.pageSelector.selectPage(second.currentItem + 1)
            }

            10 -> run {
                this.first as FilterRunnable
                this.second as TariffSearchParams

                first.callback.onResult(second)
            }

            11 -> run {
                this.first as ItemListHolder
                this.second as List<*>

                first.setItems(second)
            }

            12 -> run {
                this.first as TalnolorScreen
                this.second as DialogInterface.OnCancelListener

                // Any earlier loading dialog is dismissed first, so the new one replaces it in
                // first.loadingDialog.
                if (first.loadingDialog != null) {
                    first.loadingDialog?.dismiss()
                }
                val builder = AlertDialog.Builder(first.requireContext())
                builder.setCancelable(true)
                builder.setOnCancelListener(second)
                val dialog = builder.show()
                first.loadingDialog = dialog
                // The content view is set on the dialog after show has returned it.
                dialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
            }

            13 -> run {
                this.first as UiThreadDispatcher
                this.second as CharSequence

                // The progress dialog is closed before the push error is shown.
                first.fragment.progressDialog.dismiss()
                PushIntervalFragment.showPushError(first.fragment, second)
            }

            14 -> run {
                this.first as ConnectionDeleteHandler
                this.second as ProgressDialog

                second.setMessage(first.context.getString(de.talnolor.spf.R.string.haf_pushdialog_delete_connection_alert))
                second.show()
            }

            15 -> run {
                this.first as PushSubscriptionsFragment
                this.second as MonitorSubscription

                first.scopeViewModel.populateFrom(second, true)
                // The scope name derived from first is handed to the pushed PushAboScreen in its
                // arguments, after the scope view model has been filled from the subscription.
                val scopeName = MapUtils.identityHashHex(first)
                val nextScreen = PushAboScreen()
                val bundle = Bundle()
                bundle.putString("ScopedViewModels.scopeName", scopeName)
                nextScreen.arguments = bundle
                (first.viewNavigator as ScreenNavigation).navigateWithAction(nextScreen, Push, ScreenNavigation.FLAG_PUSH)
            }

            16 -> run {
                this.first as CombinedConnectionDepartureScreen
                this.second as TripPlannerConfiguration

                first.configure(second)
            }

            17 -> run {
                this.first as ConnectionDeleteAction
                this.second as ProgressDialog
                // The message is set before the dialog is shown, as in branch 14, but the context
                // is read from the fragment.
                second.setMessage(first.fragment.requireContext().getString(de.talnolor.spf.R.string.haf_pushdialog_delete_connection_alert))
                second.show()
            }

            else -> run {
                this.first as CurrentPositionResolver
                this.second as GeoPositioning?

                if (!first.canceled && second != null) {
                    val coord = LocationHelper.createLocation(first.activity, second.getPoint(), Location.TYP_CURRENT_POS,LocationUtils.getAccuracyInMeters(second))
                    // The camera move is posted to the UI thread with the created location and the
                    // value 16.
                    AppUtils.runOnUiThread(CameraMoveRunnable(first, coord, 16))
                } else {
                    val checker = LocationPermissionChecker(first.activity)
                    val rejection = RequestPermissionRejection(first, 1)
                    // host must be non-null here even when canceled, because the requester is
                    // built before canceled is checked; request runs only if not canceled.
                    val requester = PermissionRequester(first.host!!, checker, first.resultListener, rejection)
                    if (!first.canceled) {
                        requester.request()
                    }
                }
            }
        }
    }
}
