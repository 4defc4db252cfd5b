// Branches of MultiTaskRunnable4 that no caller in the tree reaches; their classes exist nowhere. Out of the build (README).
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package talnolor
import android.app.Activity
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.embedding.SplitInfo
import de.talnolor.android.DeepLinkHandler
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.common.R
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getOrThrow
import org.json.JSONObject

/**
 * Kind 8 of the push subscription setup task registers under the given name and reports the
 * outcome to the task's listener.
 */
private fun kind8(target: Any?, argument: Any?, type: Int) {
    when (type) {
            8 -> {
                val task = target as PushAboTask
                val name = argument as String?
                synchronized(task.lock) {
                    // A PushAboException reports its own message; any other exception reports the
                    // generic unknown-error text.
                    try {
                        // The registration is loaded before sending, so sendRegistration works
                        // with the current one.
                        task.registration = task.loadRegistration()
                        task.sendRegistration(name)
                        (task.listener as PushAboSetup.ResultListener).onSuccess(name)
                    } catch (e: PushAboException) {
                        (task.listener as PushAboSetup.ResultListener).onError(e.errorMessage)
                    } catch (e: Exception) {
                        (task.listener as PushAboSetup.ResultListener).onError(task.context.getString(R.string.haf_error_unknown))
                    }
                }
            }
    }
}

private fun kind11(target: Any?, argument: Any?, type: Int) {
    when (type) {
            11 -> {
                val listener = target as SubscriptionNameScreen.SaveNameListener
                val name = argument as String?
                val sub = SubscriptionRepository.findSubscription(PushRegistrationHandler.getInstance().getUserId(listener.screen.context))
                if (sub != null) {
                    // Writes the new name into the subscription's JSON and passes it to
                    // updateChannel. It then saves the returned subscription in the repository and
                    // after that in local storage.
                    try {
                        JsonHelper.put((sub as BaseSubscription).json, "name", name)
                        val newSub = PushSubscriptions.updateChannel(listener.screen.context, PushRegistrationHandler.getInstance().getUserId(listener.screen.context), sub, true)
                        SubscriptionRepository.saveSubscription(PushRegistrationHandler.getInstance().getUserId(listener.screen.context), newSub)
                        SubscriptionRepository.storeLocally(listener.screen.context, newSub)
                    } catch (e: Exception) {
                        // Any failure shows its message and returns early, so the screen stays
                        // open for another try.
                        UiUtils.showToast(listener.screen.context, e.message)
                        return
                    }
                }
                AppUtils.hideKeyboard(listener.screen.context, listener.screen.nameField)
                (listener.screen.viewNavigator as ScreenNavigation).goBack()
            }
    }
}

private fun kind12(target: Any?, argument: Any?, type: Int) {
    when (type) {
            12 -> {
                val screen = target as ReminderScreen
                val selectedType = argument as AlarmType

                // The chosen alarm type is set on the screen's view model before the alarm screen
                // opens.
                talnolorViewModelProvider(screen).get(ReminderViewModel::class.java).setAlert(selectedType, false)

                // The scope name is the screen's identity hash in hex, passed to the new fragment
                // under the ScopedViewModels.scopeName key.
                val scopeName = MapUtils.identityHashHex(screen)
                val fragment = ScopedAlarmFragment()
                val args = Bundle()
                args.putString("ScopedViewModels.scopeName", scopeName)
                fragment.arguments = args

                (screen.viewNavigator as ScreenNavigation).pushScreen(fragment, Push, 7)
            }
    }
}

private fun kind13(target: Any?, argument: Any?, type: Int) {
    when (type) {
            13 -> {
                val callback = target as ProgressDialogCallback
                // The message is set before show so the dialog appears with it; requireContext
                // throws if the screen is detached.
                with (argument as ProgressDialog) {
                    setMessage(callback.owner.screen.requireContext().getString(de.talnolor.spf.R.string.haf_pushdialog_set_connection_alert))
                    show()
                }
            }
    }
}
