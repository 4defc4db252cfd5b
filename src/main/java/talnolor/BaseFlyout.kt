package talnolor

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.flyout.FlyoutProvider

/**
 * Base of the map's location flyouts ([LocationFlyout], [DetailedLocationFlyout]): a header, content
 * (a view or a fragment) and a footer of actions for one location. Setting [location] refills
 * the flyout through [onLocationChanged], so subclasses set it once their views are inflated.
 */
abstract class BaseFlyout(
    activity: ComponentActivity,
    location: Location,
    @JvmField val mapViewModel: MapViewModel
) : FlyoutProvider(activity), LocationFlyoutContext {

    private var currentLocation: Location = location

    override var location: Location
        get() = currentLocation
        set(value) {
            currentLocation = value
            onLocationChanged()
        }

    /** The header's progress indicator, shown while the location loads. */
    @JvmField
    var loadingView: View? = null

    var progressBar: View?
        get() = loadingView
        set(value) {
            loadingView = value
        }

    abstract fun getFooterView(): View?

    abstract fun getFragment(): Fragment?

    abstract fun getTitle(): String?

    open fun hasContent(): Boolean = getFragment() != null

    open fun hasCustomProvider(): Boolean = false

    open fun isExpandable(): Boolean = hasContent()

    /** Content below the header; null when the flyout shows a fragment or nothing. */
    open fun createContentView(container: ViewGroup): View? = null

    open fun createInfoView(container: ViewGroup): View? = createContentView(container)

    /** Fills the views for the current location. */
    open fun populateFlyout() {}

    open fun onLocationChanged() {
        populateFlyout()
        refreshViews()
    }

    /** The flyout is shown: its content is attached. */
    open fun onActivate() {}

    /** The flyout is closed: its content is detached. */
    open fun onDeactivate() {}

    open fun onStateResumed(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    open fun onDismiss(ensureAlwaysCalled: Boolean, fromPush: Boolean) {}

    /** Hides the header's progress indicator. */
    fun clearLoading() {
        loadingView?.visibility = View.GONE
    }

    /** Lets the flyout showing this provider redraw header and content. */
    fun refreshViews() {
        notifyContentChanged()
    }

    fun refresh() {
        refreshViews()
    }

    override fun getContentView(): View? = null

    override fun createView(container: ViewGroup): View? {
        val content = createInfoView(container)
        val footer = getFooterView() ?: return content
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        if (content != null) {
            (content.parent as? ViewGroup)?.removeView(content)
            layout.addView(content)
        }
        (footer.parent as? ViewGroup)?.removeView(footer)
        layout.addView(footer)
        return layout
    }

    override fun createFragment(): Fragment? = getFragment()

    override fun isCollapsible(): Boolean = isExpandable()

    override fun onResume(owner: LifecycleOwner) {
        onStateResumed(owner)
        onActivate()
    }

    override fun onClose(animated: Boolean, composeOnly: Boolean) {
        onDeactivate()
        onDismiss(animated, composeOnly)
        super.onClose(animated, composeOnly)
    }
}
