/*
 * Decides at startup whether the location history needs a sync and, if so, runs a Prompt while an
 * alert offers to cancel it. run returns early when offline, then checks a configured update id
 * and the hci version against values kept in the "historysync" storage. performSync suspends until
 * the Prompt's finish callback resumes it, then stores the current update id and hci version so
 * the same trigger does not fire again. Whichever of the prompt or the alert completes first
 * decides which of the two gets cancelled.
 */
package talnolor

import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class LocationHistorySyncTask(val localOnly : Boolean) : StartupTask(StartupTaskType.LOCATION_HISTORY_SYNC) {

    /**
     * Holds the running Prompt and is cleared when the waiting coroutine is cancelled.
     */
    var syncJob : Prompt? = null
    val syncParams = PreferencesStorage.openPlainStorage("historysync")

    private suspend fun performSync(activity : DialogActivityRef) {
        // The coroutine resumes only through ResumeCallback; on cancellation onPromptCanceled runs
        // instead and the two writes below are skipped.
        suspendCancellableCoroutine<Unit> { continuation ->
            val prompt = Prompt(activity, ResumeCallback(continuation))
            syncJob = prompt
            prompt.start()
            continuation.invokeOnCancellation(ErrorCallbackLambda(this::onPromptCanceled))
        }
        // These values are written only after the prompt finishes, so a cancelled sync is offered
        // again at the next startup.
        syncParams["updateid"] = AppConfig.instance.properties.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0).toString()
        syncParams["hci_version"] = AppUtils.getHciVersion()
    }

    override suspend fun run(activity: DialogActivityRef) {
        // Offline devices skip the whole check and leave stored values untouched.
        if (!AppUtils.isDeviceOnline(activity)) return

        var doSync = false

        // an app update id newer than the last synced one requires a sync
        if (0 < AppConfig.instance.properties.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0)) {
            var lastUpdateId = 0
            if (syncParams.has("updateid")) {
                lastUpdateId = syncParams.getString("updateid")?.toInt() ?: 0
            }
            // Example: configured id 5 with stored "3" forces a sync, while stored "5" leaves the
            // decision to the hci version check.
            if (lastUpdateId < AppConfig.instance.properties.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0)) {
                doSync = true
            }
        }

        // otherwise sync once when the hci version reaches 1.37
        if (!doSync) {
            val hciVersionCode = AppUtils.getHciVersionCode()
            // with localOnly set, the current hci version counts as the last synced one
            val curHciVersion = if (localOnly) {
                hciVersionCode
            }
            else {
                // without a stored version, assume one below 1.37
                syncParams.getString("hci_version")?.toDouble()
                    ?: 1.35
            }

            // Example: stored "1.36" with current 1.37 gives true, and stored "1.37" gives false.
            // With localOnly both operands are the same value, so this is always false and only
            // the update id check can start a sync.
            val shouldAndShouldNotSync =
                    (curHciVersion < 1.37 && hciVersionCode >= 1.37)
            doSync = shouldAndShouldNotSync
            // Storing the current version when no sync runs means the 1.37 crossing is measured
            // from this version onward.
            if(!shouldAndShouldNotSync) {
                syncParams["hci_version"] = AppUtils.getHciVersion()
            }
        }

        if (doSync) {
            // coroutineScope waits for both async children, so run returns only after the losing
            // one has been cancelled and has finished.
            coroutineScope {
                val sync = async {
                    performSync(activity)
                }
                val confirmSync = async {
                    alert(
                        activity,
                        title = Text.FromResource(R.string.haf_history_update_title),
                        message = Text.FromResource(R.string.haf_history_update_text),
                        negativeText = Text.FromResource(R.string.haf_cancel)
                    )
                }
                // True only when the user dismisses or cancels the alert before the prompt
                // finishes. A positive answer also gives false, so the sync keeps running and the
                // scope waits for it.
                val finishedByUserCancellation = select<Boolean> {
                    sync.onAwait { false }
                    confirmSync.onAwait {
                        it == DialogResult.NEGATIVE || it == DialogResult.CANCELLED
                    }
                }
                if (finishedByUserCancellation) {
                    sync.cancel()
                } else {
                    confirmSync.cancel()
                }
            }
        }
    }

    private class ResumeCallback(private val continuation : Continuation<Unit>) : Prompt.OnFinishedCallback {
        override fun onPromptFinished(resultCode: Int, rcOne: String?) {
            // any result ends the wait, errors are ignored
            continuation.resume(Unit)
        }
    }
    /**
     * Wraps a function reference in a class so it can be passed as the cancellation handler.
     */
    private class ErrorCallbackLambda(private val callee : (Throwable?) -> Unit) : (Throwable?) -> Unit {
        override fun invoke(cause: Throwable?) = callee(cause)
    }

    /**
     * The cause is not read; only the reference to the prompt is dropped.
     */
    private fun onPromptCanceled(info : Throwable?) {
        syncJob = null
    }
}
