package talnolor

import de.talnolor.utils.ErrorMessageFormatter

/**
 * Runs a full sync of the push subscriptions with the server on the calling thread, records its
 * time and reports to [callback]: onFinished when done, showMessage with the text for the user
 * when it failed. [force] is the flag the caller passed to syncAbosInBackground: true syncs even
 * when no sync is due.
 */
class SyncWithCallback(
    private val syncer: PushAboSyncer,
    private val force: Boolean,
    private val callback: PushCallback
) : Runnable {
    override fun run() {
        try {
            if (force || syncer.isSyncDue()) {
                syncer.syncAbos()
                syncer.saveLastSyncTimestamp()
            }
            callback.onFinished()
        } catch (e: AboException) {
            callback.showMessage(e.errorMessage)
        } catch (e: Exception) {
            callback.showMessage(ErrorMessageFormatter.formatErrorForOutput(syncer.context, e))
        }
    }
}
