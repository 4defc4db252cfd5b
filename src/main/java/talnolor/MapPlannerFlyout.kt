/*
 * Provides the map trip-planner flyout. Its content view is an inflated header layout, and its
 * body is a lazily created QuickInputPanelFragment limited to connection input. On resume it binds
 * the header to the view model, asks the current planner presenter for a position and observes two
 * LiveData sources. Hiding the options hint closes ConnectionRequestStore, and the active screen
 * becomes the presenter when it implements ConnectionRequestActions. The show and hide callbacks
 * let the owner react to collapse, expand and close.
 */
package talnolor

import androidx.core.os.bundleOf
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView

class MapPlannerFlyout(
    context: Context,
    private val headerViewModel: ConnectionRequestViewModel
) : FlyoutProvider(context) {
    /**
     * Inflated with no parent, so layout params on the XML root are not applied.
     */
    @SuppressLint("InflateParams")
    private val header: View =
        LayoutInflater.from(context).inflate(R.layout.haf_view_map_planner_flyout_header, null)

    val headerViewLazy = lazy {
        header.findViewById<ConnectionRequestHeaderView>(de.talnolor.spf.R.id.connection_request_header)
    }

    /**
     * Lazy over the factory object, so every createFragment call returns the same fragment
     * instance.
     */
    private val fragmentLazy = lazy(PlannerFragmentFactory)

    var plannerPresenter: ConnectionRequestActions? = null
    var onShowCallback: (() -> Unit)? = null
    var onHideCallback: (() -> Unit)? = null

    override fun getFlyoutType() = FlyoutType.MAP_PLANNER
    override fun getContentView() = header
    override fun getHeaderView() = null
    override fun isCollapsible() = true
    override fun getTypeName() = "mapplanner"
    override fun onCollapsed() {
        super.onCollapsed()
        onHideCallback?.invoke()
    }

    override fun onExpanded() {
        super.onExpanded()
        onHideCallback?.invoke()
    }

    override fun onResume(owner: LifecycleOwner) {
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        // findViewById may return null, in which case the header is not bound.
        headerViewLazy.value?.setViewModel(headerViewModel, owner)
        plannerPresenter?.requestPositionIfPermitted()
        headerViewModel.optionsHintVisible.observe(owner, Observer {
            if (!it) {
                ConnectionRequestStore.close()
            }
        })
        // A screen that does not implement ConnectionRequestActions sets the presenter to null.
        ConnectionRequestStore.activeScreen.observe(owner, Observer {
            plannerPresenter = it as? ConnectionRequestActions
        })
    }

    override fun onClose(animate: Boolean, closedByUser: Boolean) {
        super.onClose(animate, closedByUser)
        onShowCallback?.invoke()
    }

    override fun onReset() {
        // Does nothing when no presenter is set.
        plannerPresenter?.setNow()
    }

    override fun createView(container: ViewGroup) = null // no view here. use fragment instead

    override fun createFragment(): Fragment? {
        return fragmentLazy.value
    }

    override fun isStateAllowed(state: Int): Boolean {
        return state != 3
    }

    private object PlannerFragmentFactory : () -> Fragment {
        override fun invoke(): Fragment = QuickInputPanelFragment().apply {
            // Limits the panel to the CONNECTION tab and sets the TMT_ALLOWED flag.
            arguments = bundleOf(
                "de.talnolor.ui.history.screen.TABS" to arrayOf("CONNECTION"),
                "de.talnolor.ui.history.screen.TMT_ALLOWED" to true
            )
        }
    }
}
