/*
 * Reacts to a changed value in one of two ways chosen by kind. For 1, it treats the three held
 * objects as a view builder, a text view and an option element, and asks the builder to refresh
 * that view from the new request params. For any other kind, it shows the first direction of
 * station table params in a text view and toggles a second view. Null params are ignored in both
 * cases.
 */
package talnolor

import android.view.View
import android.widget.TextView
import de.talnolor.data.request.options.ui.OptionUiElement
import de.talnolor.spf.R
import de.talnolor.ui.view.DisableableViewPager
import de.talnolor.utils.AppUtils

class DirectionOptionObserver(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : ValueChangedListener<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            1 -> {
                val builder = first as RequestOptionsViewBuilder<AbstractRequestParams>
                val adapter = second as TextView
                val option = third as OptionUiElement
                val requestParams = value as AbstractRequestParams?
                if (requestParams != null) {
                    builder.updateViewState(adapter, option, requestParams)
                }
            }
            else -> {
                val view = first as TextView?
                val change = second as DirectionOptionUi
                val updateVisibility = third as View?
                val request = value as StationTableParams?
                if (request != null) {
                    val locations = request.directions
                    if (view != null) {
                        // The first direction's name fills both the text and the accessibility
                        // description; a null or empty direction list clears both.
                        if (locations != null && locations.isNotEmpty()) {
                            view.text = locations[0].name
                            view.contentDescription = change.context.getString(R.string.haf_descr_direction_text, locations[0].name)
                        } else {
                            view.text = null
                            view.contentDescription = null
                        }
                    }
                    // The second view is shown only when at least one direction exists; otherwise
                    // it is set to GONE so it takes no layout space.
                    if (updateVisibility != null) {
                        if (locations != null && locations.isNotEmpty()) {
                            updateVisibility.visibility = View.VISIBLE
                        } else {
                            updateVisibility.visibility = View.GONE
                            view?.contentDescription = null
                        }
                    }
                }
            }
        }
    }
}
