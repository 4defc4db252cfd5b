package talnolor

import android.content.Context

/**
 * Deletes the push alert of a connection; while it runs, a progress dialog says so (see
 * [MultiTaskRunnable], mode 14).
 */
class ConnectionDeleteHandler(val context: Context)
