package talnolor

import android.view.View
import de.talnolor.data.request.options.ui.OptionUiGroup

/**
 * The info button of a FRAME option group with a url: passes the group's url and its name to the
 * builder's value changed listener, which opens the page.
 */
class UrlClickListener(
    private val builder: RequestOptionsViewBuilder<*>,
    private val group: OptionUiGroup,
    private val title: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        val url = group.url ?: return
        builder.mValueChangedListener?.onValueChanged(url, title)
    }
}
