package talnolor

import android.view.View

/**
 * A screen with a progress view that it hides once its content is loaded.
 */
interface ProgressScreen {
    val progressView: View
}
