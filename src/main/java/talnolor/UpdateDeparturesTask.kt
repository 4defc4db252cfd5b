package talnolor

import de.talnolor.home.view.HomeModuleNearbyDeparturesView
import de.talnolor.utils.ViewUtils

/**
 * Updates the views of the nearby departures module [view] on the UI thread: while [loading] its
 * progress shows; with [showResult] the progress ends and either the pages show ([hasContent])
 * or [message] does.
 */
class UpdateDeparturesTask(
    private val view: HomeModuleNearbyDeparturesView,
    private val loading: Boolean,
    private val showResult: Boolean,
    private val hasContent: Boolean,
    private val message: CharSequence?,
) : Runnable {

    override fun run() {
        val progress = view.findViewById<android.view.View>(de.talnolor.spf.R.id.home_module_progress)
        if (loading) {
            ViewUtils.setVisible(progress, true)
        }
        if (showResult) {
            ViewUtils.setVisible(progress, false)
            view.setPagerVisible(hasContent)
            view.errorTextView?.let {
                it.text = message
                ViewUtils.setVisible(it, !hasContent)
            }
        }
    }
}
