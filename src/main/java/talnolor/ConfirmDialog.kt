package talnolor

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * A yes/no question with a title. The answer goes to the listener together with the request code;
 * closing the dialog without an answer counts as cancel (for a [Listener]: as no).
 */
class ConfirmDialog private constructor(context: Context?, @StringRes title: Int, @StringRes question: Int, answer: (Boolean?) -> Unit) {

    /** Receives only whether the question was answered with yes. */
    interface Listener {
        fun onResult(positive: Boolean, i: Int)
    }

    constructor(context: Context?, listener: SwitchListener, @StringRes title: Int, @StringRes question: Int, requestCode: Int) :
            this(context, title, question, { positive ->
                if (positive == null) listener.onCancel() else listener.onChanged(positive, requestCode)
            })

    constructor(context: Context?, listener: Listener, @StringRes title: Int, @StringRes question: Int, requestCode: Int) :
            this(context, title, question, { positive -> listener.onResult(positive == true, requestCode) })

    /** Not shown yet; the caller shows it. */
    val dialog: AlertDialog = AlertDialog.Builder(requireNotNull(context) { "ConfirmDialog needs a context" })
        .setTitle(title)
        .setMessage(question)
        .setPositiveButton(android.R.string.yes) { _, _ -> answer(true) }
        .setNegativeButton(android.R.string.no) { _, _ -> answer(false) }
        .setOnCancelListener { answer(null) }
        .create()
}
