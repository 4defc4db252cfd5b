/*
 * Runs one of six unrelated UI follow-up actions, chosen by mID, and casts its three values to the
 * types that action expects; a value of another type throws ClassCastException. Id 1 passes a
 * ticket payment result to the page's JavaScript; 2 logs a user in and reports the outcome; 3 and
 * 5 dismiss a progress dialog and then show a toast or refresh a connection details screen; 4
 * shows a message dialog with OK and cancel buttons; any other id stores Google Play install
 * referrer extras in Matomo's preferences and finishes the broadcast.
 */
package talnolor

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.util.Log

import androidx.appcompat.app.AlertDialog

import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Result
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getOrNull

import org.matomo.sdk.Matomo
import org.matomo.sdk.extra.InstallReferrerReceiver

class MultiTaskRunnable3(val mValue1: Any?, val mValue2: Any?, val mValue3: Any?, val mID: Int) : Runnable {
    override fun run() {
        when (mID) {
            1 -> {
                val result = mValue1 as Result<*>
                val javaScriptInterface = mValue2 as TicketJavaScriptInterface
                val ticketUrl = mValue3 as String
                // Both arguments pass through toJsonString before they are spliced into the script
                // text; a Result that is neither Failure nor Success sends nothing.
                if (result is Result.Failure) {
                    javaScriptInterface.callbackListener.evaluate("javascript:onPaymentError(${ticketUrl.toJsonString()}," +
                            "${result.exception.message.toJsonString()})")
                } else if (result is Result.Success<*>) {
                    javaScriptInterface.callbackListener.evaluate("javascript:onPaymentProcessed(${ticketUrl.toJsonString()}," +
                            "${result.getOrNull().toJsonString()})")
                }
            }
            2 -> {
                val fragment = mValue1 as TripLoginFragment
                val username = mValue2 as String
                val password = mValue3 as String
                val context = fragment.requireContext()
                // loginStatus stays -1 when init or loginUser throws LoginException, so an
                // exception counts as a failed login; only 0 counts as success.
                var loginStatus = -1
                try {
                    // init runs only on first use, and later logins reuse the initialized state.
                    if (!PlanerTripLogin.initialized) {
                        PlanerTripLogin.init(context)
                    }
                    loginStatus = PlanerTripLogin.loginUser(username, password)
                } catch (e: LoginException) {
                    // nothing to do here
                }
                val progressDialog = fragment.progressDialog

                // The dialog is dismissed before either message is posted; it is skipped when the
                // fragment has none.
                progressDialog?.dismiss()
                if (loginStatus == 0) {
                    AppUtils.runOnUiThread(LoginMessageRunnable(fragment, R.string.haf_message_login_successful, 1))
                } else {
                    AppUtils.runOnUiThread(LoginMessageRunnable(fragment, R.string.haf_message_login_failed, 1))
                }
            }
            3 -> {
                val handler = mValue1 as ProgressActionHandler
                (mValue2 as ProgressDialog).dismiss()
                UiUtils.showToast(handler.contextView.context, mValue3 as CharSequence)
            }
            4 -> {
                val fragment = mValue1 as PushSubscriptionsFragment
                val message = mValue2 as String
                val aboRequest = mValue3 as AlarmType
                AlertDialog.Builder(fragment.requireContext())
                        .setMessage(message)
                        .setPositiveButton(R.string.haf_ok, DialogClickHandler(fragment, aboRequest, 2))
                        .setNegativeButton(R.string.haf_cancel, null)
                        .show()
            }
            5 -> {
                val fragment = mValue1 as ConnectionDetailsTask
                (mValue2 as ProgressDialog).dismiss()
                val pushAbo = mValue3 as MonitorSubscription
                TrackingUtils.trackPushEvent(4, pushAbo)
                val detailsScreen: ConnectionDetailsScreen = fragment.screen
                // aboId is set to null before refresh, so the refresh runs on a screen with no
                // subscription id.
                detailsScreen.aboId = null
                detailsScreen.refresh()
            }
            else -> {
                val context = mValue1 as Context
                val referrerExtras = mValue2 as String
                val pendingResult = mValue3 as BroadcastReceiver.PendingResult
                // apply writes the preference in the background without blocking this call.
                Matomo.getInstance(context.applicationContext).preferences.edit().putString("referrer.extras", referrerExtras).apply()
                Log.d(InstallReferrerReceiver.a, String.format("Stored Google Play referrer extras: %s", referrerExtras))
                // The PendingResult must be finished once the work is done so the system can end
                // the broadcast.
                pendingResult.finish()
            }
        }
    }
}
