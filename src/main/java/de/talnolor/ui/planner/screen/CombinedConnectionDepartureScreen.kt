/*
 * Shows a two-tab screen whose tabs are a connection request form and a station board request,
 * both built from this screen's own arguments. The tab list is built lazily on first use, and each
 * tab's screen is attached as a sub-view at that point. configure() hooks a lifecycle observer
 * onto the connection tab and asks for the first tab to be selected. If the view is not there yet,
 * that choice is stored in the arguments and applied once in onViewCreated. If the view exists,
 * the selection is posted to the pager at once.
 */
package de.talnolor.ui.planner.screen

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.ui.view.TabbedViewPagerHelper
import talnolor.AppSettings
import talnolor.NavigationAction
import talnolor.RouteSection
import talnolor.ScreenFactory
import talnolor.StationBoardRequestFragment
import talnolor.TabbedViewPagerFragment
import talnolor.TripPlannerConfiguration
import java.util.ArrayList

class CombinedConnectionDepartureScreen : TabbedViewPagerFragment(), ScreenFactory {

    @get:JvmName("tabList")
    private val tabs: List<RouteSection> by lazy {

        // Read each time the list is built, but the lazy delegate builds it only once, so later
        // changes to the setting do not rebuild the tabs.
        fun combinedConnectionDepartureEnabled(): Boolean {
            return AppSettings.instance.isCombinedConnDepartureEnabled
        }

        fun buildTabs(): List<RouteSection> {
            // When the setting is off the result is an empty list, nothing gets attached, and
            // configure() finds no connection tab.
            if (!combinedConnectionDepartureEnabled()) {
                return ArrayList()
            }

            return ArrayList<RouteSection>().apply {
                add(RouteSection("COMBINED_CONNECTION_REQUEST", de.talnolor.spf.R.string.haf_combined_con_dep_tab_connections, ConnectionRequestScreen.newInstance(MainConfig.AutomaticStartMode.MANUAL_ONLY, false).also {
                    // Copies this screen's arguments so that the extra flag below goes only to the
                    // child screen's bundle. requireArguments() does not throw here because init
                    // always sets arguments.
                    val args = Bundle(this@CombinedConnectionDepartureScreen.requireArguments())
                    args.putBoolean("ConnectionRequestScreen.ARG_COMBINED_CONNECTION_DEPARTURE", true)
                    it.arguments = args
                }))
                add(RouteSection("COMBINED_DEPARTURE_REQUEST", de.talnolor.spf.R.string.haf_nav_title_timetable, StationBoardRequestFragment().also {
                    val args = Bundle()
                    args.putStringArray("ARG_TABS_KEYS", arrayOf("STATION"))
                    // putAll runs after ARG_TABS_KEYS is set, so a key of the same name in this
                    // screen's arguments would replace the single STATION tab key.
                    args.putAll(this@CombinedConnectionDepartureScreen.arguments)
                    it.arguments = args
                }))
            }
        }

        // Every built tab's screen is attached as soon as the list is first read, whether that
        // read comes from getTabs() or from configure().
        buildTabs().apply {
            for (tab in this) {
                attachSubView(tab.details)
            }
        }
    }

    /**
     * Hands out a fresh mutable copy on each call, so callers cannot change the cached lazy list.
     */
    override fun getTabs(): MutableList<RouteSection> = tabs.toMutableList()

    override fun createScreen(): NavigationAction {
        return CombinedConnectionDeparture
    }

    override fun configure(configuration: TripPlannerConfiguration) {
        // The work is deferred until the fragment is attached, so configure() may be called before
        // the fragment is attached.
        runWhenAttached {
            val connectionRequestTab = tabs.firstOrNull { tab ->
                tab.details is ConnectionRequestScreen
            }?.details as? ConnectionRequestScreen

            connectionRequestTab?.let {
                it.lifecycle.addObserver(ConnectionRequestLifecycleObserver(it, configuration))
            }

            // Without a view, index 0 is parked in the arguments, where onViewCreated picks it up
            // and removes it.
            if (view == null) {
                requireArguments().putInt(ARG_SELECTION_KEY, 0)
            } else {
                val viewPager = viewPager
                requireView().post {
                    viewPager.currentItem = 0
                }
            }
        }
    }

    /**
     * The pager is looked up on every access through requireView(), so reading it without a view
     * throws.
     */
    private val viewPager: ViewPager2
        get() = requireView().findViewById(viewPagerIdProvider.value)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val selectedTab = arguments?.run {
            // A stored -1 (the default when the key is missing) or any negative value means no
            // pending selection.
            getInt(ARG_SELECTION_KEY, -1).takeIf { it >= 0 }
        }

        if (selectedTab != null) {
            // The key is removed so the stored selection is applied only once, not again when the
            // view is recreated.
            arguments?.remove(ARG_SELECTION_KEY)
            // Taken now: the view may be gone when the post runs (the next screen was shown first).
            val viewPager = viewPager
            requireView().post {
                viewPager.currentItem = selectedTab
            }
        }
    }

    companion object {
        private const val ARG_SELECTION_KEY = "CombinedConnectionDepartureScreen.ARG_SELECTION_KEY"
    }

    init {
        // These defaults give the layout, the pager id and a text tab style, and become this
        // fragment's arguments at construction.
        val options = Bundle().apply {
            putInt("EXTRA_LAYOUT_ID", de.talnolor.android.R.layout.haf_view_combined_con_dep_tabs)
            putInt("EXTRA_VIEWPAGER_ID", de.talnolor.spf.R.id.combined_con_dep_viewpager)
            putSerializable("EXTRA_TAB_STYLE", TabbedViewPagerHelper.TabStyle.TEXT)
        }
        arguments = options
    }
}
