package talnolor

import android.view.View

/**
 * Shows or hides the loading indicator of the line info screen; run on the UI thread.
 *
 * @param kind the screen part; 2 is the line's message list
 */
class LoadingIndicatorRunnable(private val fragment: LineInfoFragment, private val loading: Boolean, private val kind: Int) : Runnable {
    override fun run() {
        fragment.loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }
}
