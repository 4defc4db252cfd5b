package talnolor

import android.app.Dialog
import de.talnolor.reviews.view.SmartReviewView

/** Closes the review [dialog] once its review view reaches the dismissed state (8). */
class ReviewStateListener(val dialog: Dialog) : SmartReviewView.OnStateChangedListener {
    override fun onStateChanged(newState: Int) {
        if (newState == 8) {
            dialog.dismiss()
        }
    }
}
