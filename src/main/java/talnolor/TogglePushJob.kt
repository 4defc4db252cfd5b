/*
 * Toggles push notifications on the IO dispatcher while the view's push button stays disabled,
 * then shows any returned error text as a toast.
 */
package talnolor

import de.talnolor.ui.news.view.NewsFeedView
import de.talnolor.utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TogglePushJob(private val view: NewsFeedView, private val push: Boolean) {
    suspend fun run() {
        disableButton()
        val errorString: CharSequence? = withContext(Dispatchers.IO) {
            sendPushToggle(push, view)
        }
        enableButton()
        // A null result means success, and the toast also needs a context.
        if (errorString != null && view.context != null) {
            view.context.showToast(errorString)
        }
    }

    private fun enableButton() {
        view.pushButton.isEnabled = true
    }

    private fun disableButton() {
        view.pushButton.isEnabled = false
    }
}
