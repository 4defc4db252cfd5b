/*
 * Switches a loading screen: while the observed value is true only the progress bar shows,
 * otherwise the bar hides and the title, subtitle and button show.
 */
package talnolor

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.utils.ViewUtils

class LoadingVisibilityObserver(
    private val progressBar: ProgressBar,
    private val titleView: TextView,
    private val subtitleView: TextView,
    private val actionButton: Button
) : ValueChangedListener<Any?> {

    override fun onChanged(o: Any?) {
        // Any value other than a Boolean, including null, makes this cast throw.
        val isLoading = o as Boolean
        ViewUtils.setVisible(progressBar, isLoading)
        ViewUtils.setVisible(titleView, !isLoading)
        ViewUtils.setVisible(subtitleView, !isLoading)
        ViewUtils.setVisible(actionButton, !isLoading)
    }
}
