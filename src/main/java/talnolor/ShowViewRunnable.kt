package talnolor

import android.view.View

/**
 * Shows a view that was faded out (see ViewUtils.fadeOut) again, fading it in.
 */
class ShowViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setListener(null)
    }
}
