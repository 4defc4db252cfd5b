package talnolor

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.utils.ConcurrencyUtils

/**
 * The search key of the one-field search module's input: searches the entered text (in the
 * background, see [HomeModuleOneFieldSearchView.SearchTask]); an empty input searches nothing.
 */
class SearchEditorActionListener(private val view: HomeModuleOneFieldSearchView) : TextView.OnEditorActionListener {

    override fun onEditorAction(textView: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false
        }
        val query = textView.text?.toString()?.trim().orEmpty()
        if (query.isNotEmpty()) {
            view.trackModulePress()
            ConcurrencyUtils.runOnBackgroundThread(view.SearchTask(query))
        }
        return true
    }
}
