package de.talnolor.android

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Tells the user that a universal link was made for another version of the app's link format, so
 * this app can't open it. Runs on the UI thread.
 */
class UnsupportedLinkRunnable(val handler: UniversalLinkHandler, val activity: Activity) : Runnable {
    override fun run() {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.haf_universallink_unsupported)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
