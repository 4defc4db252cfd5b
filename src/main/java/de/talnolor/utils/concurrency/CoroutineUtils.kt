/*
 * Shows an AlertDialog from optional texts and a view, and suspends the caller until a button, a
 * cancel or coroutine cancellation ends it. The dialog result reports which of these ended it.
 * runLocking is a small helper that runs a block under a ReentrantLock.
 */
package de.talnolor.utils.concurrency

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.utils.Text
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.locks.ReentrantLock
import kotlin.coroutines.resume

/**
 * Switching to Dispatchers.Main.immediate builds and shows the dialog on the main thread, and
 * skips a redispatch if the caller is already there. Only buttons whose text is non-null are
 * added.
 */
suspend fun alert(context: Context,
                  title: Text? = null,
                  message: Text? = null,
                  view: View? = null,
                  positiveText: Text? = null,
                  neutralText: Text? = null,
                  negativeText: Text? = null,
                  cancelable: Boolean = true): DialogResult = withContext(Dispatchers.Main.immediate) {
    suspendCancellableCoroutine<DialogResult> { cont ->
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title?.get(context))
        builder.setMessage(message?.get(context))
        if (view != null) {
            builder.setView(view)
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText.get(context)) { _, _ ->
                cont.resume(DialogResult.POSITIVE)
            }
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText.get(context)) { _, _ ->
                cont.resume(DialogResult.NEUTRAL)
            }
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText.get(context)) { _, _ ->
                cont.resume(DialogResult.NEGATIVE)
            }
        }
        builder.setCancelable(cancelable)
        // This fires when the user backs out or touches outside, and only if cancelable is true;
        // it resumes with CANCELLED.
        builder.setOnCancelListener {
            cont.resume(DialogResult.CANCELLED)
        }
        val dialog = builder.show()
        // The cancellation handler may run on whatever thread cancels the coroutine. So the
        // dismiss is pushed onto the main dispatcher, and runBlocking waits until the dialog is
        // gone.
        cont.invokeOnCancellation {
            runBlocking(Dispatchers.Main.immediate) {
                dialog.dismiss()
            }
        }
    }
}

/**
 * A thread that already holds this lock can call this again without blocking, because the lock is
 * reentrant.
 */
fun ReentrantLock.runLocking(block: () -> Unit) {
    lock()
    // unlock always follows lock, even when block throws; the exception still reaches the caller.
    try {
        block()
    } finally {
        unlock()
    }
}
