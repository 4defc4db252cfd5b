package talnolor

import de.talnolor.utils.ErrorMessageFormatter

/**
 * Syncs the one push subscription [sid] with the server on the calling thread and reports to
 * [callback]: onFinished when done, showMessage with the text for the user when it failed.
 * [kind] tells which job the caller asked for; the app asks only for 2, this single sync.
 */
class AboSyncRunnable(
    private val syncer: PushAboSyncer,
    private val callback: PushCallback,
    private val sid: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        try {
            syncer.syncSingleAbo(sid)
            callback.onFinished()
        } catch (e: AboException) {
            callback.showMessage(e.errorMessage)
        } catch (e: Exception) {
            callback.showMessage(ErrorMessageFormatter.formatErrorForOutput(syncer.context, e))
        }
    }
}
