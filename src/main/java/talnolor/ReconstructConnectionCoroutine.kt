/*
 * Rebuilds a connection from a session id and opens its details screen. A cancelable loading
 * dialog is shown on Main, the reconstruction runs on IO, then the dialog is dismissed and the
 * screen opened back on Main. Cancelling the dialog cancels the caller's coroutine, and the
 * isActive checks then skip storing the result or showing a toast.
 */
package talnolor

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import de.talnolor.data.Location
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.Result
import de.talnolor.utils.putRequestParams
import de.talnolor.utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

suspend fun reconstructAndShowConnection(sid: String, activity: ComponentActivity, navigator: TalnolorViewHost) {
    var loadingDialog: AlertDialog?
    val callerContext = currentCoroutineContext()
    withContext(Dispatchers.Main) {
        loadingDialog = AlertDialog.Builder(activity).apply {
            setMessage(R.string.haf_push_load_connection)
            setCancelable(true)
            // Cancels the calling coroutine's context, not just this block, so the later isActive
            // checks see it.
            setOnCancelListener { callerContext.cancel() }
        }.show()
    }
    var con: Connection? = null
    val requestParams = ConnectionRequestParams(Location(""), Location(""), TalnolorDateTime())
    // The session id travels as the request context into reconstructConnection.
    requestParams.context = sid
    withContext(Dispatchers.IO) {
        val conResult: Result<Connection>? = if (isActive) HciConnectionDataSource(activity).reconstructConnection(requestParams)
        else null
        if (conResult is Result.Success<*>) {
            if (isActive) {
                con = (conResult as Result.Success<Connection>).data
            }
        }
        if (conResult is Result.Failure) {
            if (isActive) {
                showToast(activity, R.string.haf_push_load_failed)
            }
        }
    }

    withContext(Dispatchers.Main) {
        loadingDialog?.dismiss()
        // A local val copy of the captured var lets the null check smart-cast.
        val connection = con
        if (connection != null) {
            val arguments = Bundle()
            requestParams.let {
                arguments.putRequestParams("de.talnolor.arguments.details.requestParams", requestParams)
            }
            val screen = ConnectionDetailsScreen().apply {
                this@apply.arguments = arguments
            }
            // The connection reaches the screen through its view model, while the arguments bundle
            // carries only the request params.
            screen.preselectViewModel(activity, connection)
            navigator.insertView(screen, 7)
        }
    }
}
