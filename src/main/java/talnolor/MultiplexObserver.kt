/*
 * An Observer whose meaning is chosen by kind; owner, target and arg are cast to different types
 * in each branch. With kind 1, each change of request params shows or hides the divider in front
 * of each option. With any other kind, the value is a loading flag. That flag drives a
 * swipe-refresh layout's enabled and buffering state and triggers an accessibility announcement on
 * the list.
 */
package talnolor

import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.map.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.OptionDescriptionProvider

class MultiplexObserver(
    private val owner: Any,
    private val target: Any?,
    private val arg: Any,
    private val kind: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            1 -> {
                // children and dividers are indexed in parallel, so dividers needs at least
                // children.size entries or get throws IndexOutOfBoundsException.
                val children = target as List<OptionUiDefinition>
                val dividers = arg as List<View?>
                // A null params value leaves every divider as it was.
                val rp = t as AbstractRequestParams?
                if (rp != null) {
                    // the first visible option gets no divider, every later visible one does
                    var visibleFound = false
                    val size = children.size
                    for (index in 0 until size) {
                        // Example: option visibility [false, true, true] gives dividers [GONE,
                        // GONE, VISIBLE].
                        val visibility = if (children.get(index).isVisible(rp)) {
                            if (visibleFound) View.VISIBLE else {
                                visibleFound = true
                                View.GONE
                            }
                        } else View.GONE
                        val view = dividers.get(index)
                        // Null entries mark options without a divider and are skipped.
                        if (view != null) {
                            view.setVisibility(visibility)
                        }
                    }
                }
            }
            else -> {
                val refreshLayout = owner as BufferedSwipeRefreshLayout
                val recyclerView = target as RecyclerView?
                val fragment = arg as ConnectionOverviewFragment
                // A null value fails this cast and throws.
                val loading = t as Boolean
                // While loading, the layout is always enabled; otherwise only if the app config
                // allows pull-to-refresh. Loading false with config false disables it.
                refreshLayout.setEnabled(loading || TalnolorAppConfig.instance.isPullToRefreshEnabled())
                refreshLayout.buffering = loading
                // The follow-up runnable is posted 100 ms later on the layout's own handler, after
                // buffering has been updated.
                refreshLayout.handler.postDelayed(RunnableDispatcher(refreshLayout, 26), 100)
                if (recyclerView != null) {
                    // Without a RecyclerView no announcement is made; the spoken text is chosen by
                    // the loading flag.
                    recyclerView.announceForAccessibility(if (loading) fragment.getString(de.talnolor.spf.R.string.haf_descr_conn_loading) else fragment.getString(de.talnolor.spf.R.string.haf_descr_conn_loaded))
                    return
                }
            }
        }
    }
}
