package talnolor

import de.talnolor.utils.ErrorMessageFormatter

/**
 * Background task; [kind] selects what runs with its arguments.
 * Kind 3: syncs the one subscription with the id [argument] on [target] (a [PushAboSyncer]) and
 * reports to [callback]: onFinished when done, showMessage with the text for the user when it
 * failed.
 */
class MultiTaskRunnable5(
    private val target: Any,
    private val callback: PushCallback,
    private val argument: Any?,
    private val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val syncer = target as PushAboSyncer
                try {
                    syncer.syncSingleAbo(argument as String)
                    callback.onFinished()
                } catch (e: AboException) {
                    callback.showMessage(e.errorMessage)
                } catch (e: Exception) {
                    callback.showMessage(ErrorMessageFormatter.formatErrorForOutput(syncer.context, e))
                }
            }
        }
    }
}
