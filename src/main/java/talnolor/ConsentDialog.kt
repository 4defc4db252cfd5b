package talnolor

import android.app.AlertDialog
import android.content.Context

/**
 * Asks the user's agreement to push notifications before a subscription is sent: [dialog] shows
 * [messageResId] under [titleResId] (with the icon [iconResId] unless it is 0). Agreeing stores
 * the agreement ([UserAgreement]); [callback] gets the answer.
 */
class ConsentDialog(context: Context, callback: ResultCallback, titleResId: Int, messageResId: Int, iconResId: Int) {

    fun interface ResultCallback {
        fun onResult(result: Boolean)
    }

    @JvmField
    val dialog: AlertDialog = AlertDialog.Builder(context)
        .setTitle(titleResId)
        .setMessage(messageResId)
        .apply { if (iconResId != 0) setIcon(iconResId) }
        .setPositiveButton(de.talnolor.spf.R.string.haf_ok) { _, _ ->
            UserAgreement.setAccepted(context, true)
            callback.onResult(true)
        }
        .setNegativeButton(de.talnolor.spf.R.string.haf_cancel) { _, _ -> callback.onResult(false) }
        .create()
}
