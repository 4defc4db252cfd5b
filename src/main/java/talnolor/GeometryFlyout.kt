/*
 * A map flyout for one geometry, made of a title header with an icon and an optional web page body
 * when the geometry has a URL. The body delegate is built on first request and then cached.
 * Collapsing the flyout detaches the body and expanding it attaches it again. When the geometry
 * comes without a URL, its details load on the IO dispatcher once the lifecycle has started. The
 * loaded geometry then replaces the current one and the flyout is told its content changed, so a
 * URL in those details can still produce a body.
 */
package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.MapGeometry
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GeometryFlyout(context: Context, mapGeometry: MapGeometry) : FlyoutProvider(context) {

    /**
     * This is replaced by the loaded details when the first geometry had no URL, and getContent
     * reads its url again whenever no delegate is cached.
     */
    var mapGeometry: MapGeometry
    private lateinit var headerView: View
    private var viewDelegate: ViewDelegate? = null
    private val progressBar: View by lazy { headerView.findViewById<View>(R.id.progress_location_loading) }

    override fun createView(container: ViewGroup): View? {
        return getContent()?.view
    }

    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType {
        return TalnolorDataTypes.FlyoutType.MAP_GEOMETRY
    }

    override fun getHeaderView(): View? {
        return headerView
    }

    override fun getContentView(): View? = null

    override fun isCollapsible(): Boolean {
        return getContent() != null
    }

    override fun isDismissible(): Boolean {
        return getContent() is WebFlyoutView
    }

    override fun onCollapsed() {
        getContent()?.onDetach()
    }

    override fun onExpanded() {
        getContent()?.onAttach()
    }

    private fun getContent(): ViewDelegate? {
        // A null result is not cached, so every call tries again, and a URL that appears after the
        // details load produces a web view at that point.
        viewDelegate ?: run {
            val url = mapGeometry.url
            viewDelegate = if (url == null) {
                null
            } else {
                WebFlyoutView(context, url).apply {
                    pendingAction = this@GeometryFlyout::notifyExpandedContentChanged
                }
            }
        }
        return viewDelegate
    }

    override fun createFragment(): Fragment? = null

    init {
        headerView = View.inflate(context, R.layout.haf_flyout_simple_header, null)
        (headerView.findViewById<View>(R.id.text_title) as TextView?)?.apply {
            text = mapGeometry.title
            ViewUtils.setDrawableLeft(
                this,
                GraphicUtils.getDrawableResByName(
                    context,
                    "haf_" + mapGeometry.iconResName
                )
            )
        }
        this.mapGeometry = mapGeometry
        if (mapGeometry.url == null) {
            // Loading waits until the lifecycle has started, and the header's progress bar stays
            // visible while it runs. A null result leaves the current geometry in place and sends
            // no change notice.
            lifecycleScope.launchWhenStarted {
                progressBar.visibility = View.VISIBLE
                val id = this@GeometryFlyout.mapGeometry.id
                withContext(Dispatchers.IO) {
                    GeoFeatureDetailsLoader(
                        context, id,
                    ).loadDetails()
                }?.also {
                    this@GeometryFlyout.mapGeometry = it
                    notifyContentChanged()
                }
                progressBar.visibility = View.GONE
            }
        }
    }

}
