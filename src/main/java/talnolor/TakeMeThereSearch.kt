package talnolor

import android.app.ProgressDialog
import android.content.Context

/**
 * A connection search started from a take-me-there item. Its [progressDialog] shows while it
 * runs; cancelling the dialog cancels the search.
 */
abstract class TakeMeThereSearch(val context: Context) {
    var progressDialog: ProgressDialog? = null

    /** Stops the running search. */
    abstract fun cancel()
}
