/*
 * Shows one connection as a set of swipeable pages with a header, a page indicator and back, next
 * and finish controls. onViewCreated wires the ViewPager and its adapter, then collects the view
 * model's flow for the connection index while the view is started: each emission rebuilds every
 * page, updates the header and may add a map action. A second started-scoped loop resets every
 * page's view model each minute. PageChangeListener shows a tooltip for the page that is selected
 * once scrolling is idle. onResume replays that idle state once layout is done.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.spf.R
import de.talnolor.ui.view.CirclePageIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class KidsAppNavigateScreen : EditTextBinding() {

    /**
     * The view model store comes from KidsInfoProvider built for this fragment with "kids", and
     * the factory is the fragment's default one.
     */
    private val viewModel: ConnectionViewModel by createViewModelLazy(
        ConnectionViewModel::class,
        KidsInfoProvider(this, "kids"),
        { defaultViewModelProviderFactory }
    )

    /**
     * These are null until onViewCreated sets them; the listeners below read them through the
     * fragment.
     */
    private var pager: ViewPager? = null
    private var pagerAdapter: KidsNavigatePagerAdapter? = null
    private var headerText: TextView? = null
    /**
     * Both listeners are created once per fragment instance and reused across view recreations.
     */
    private val pageChangeListener = PageChangeListener()
    private val navigationListener = NavigationListener()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hasFixedTitle = true
        title = getString(R.string.haf_kids_navigate_screen_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_navigate, container, false)
    }

    /**
     * Replays an idle scroll state for the current page so its tooltip is shown again on return,
     * but only after the view is measured. If layout is still pending, a one-shot listener waits
     * for the next layout pass.
     */
    override fun onResume() {
        super.onResume()
        val view = requireView()
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            pager?.let {
                pageChangeListener.selectedPage = it.currentItem
                pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
            }
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the replay runs only for the first layout change.
                    v.removeOnLayoutChangeListener(this)
                    pager?.let {
                        pageChangeListener.selectedPage = it.currentItem
                        pageChangeListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
                    }
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getInt yields 0 when the argument is absent, so a missing index reads as the first
        // connection.
        val index = requireArguments().getInt("ARG_CONNECTION_INDEX")
        val headerText = view.findViewById<TextView>(R.id.kidsapp_navigate_text_tmt_header)
        this.headerText = headerText

        val pager = view.findViewById<ViewPager>(R.id.navigation_swipe)
        val pagerAdapter = KidsNavigatePagerAdapter()
        pagerAdapter.listener = navigationListener
        this.pagerAdapter = pagerAdapter
        pager.adapter = pagerAdapter

        val indicator = view.findViewById<CirclePageIndicator>(R.id.navigation_page_indicator)
        // The safe call lets layouts without an indicator still work.
        indicator?.setViewPager(pager)
        pager.addOnPageChangeListener(pageChangeListener)
        this.pager = pager
        // The flow is fetched once and collected anew each time the view restarts.
        val connectionFlow = viewModel.getConnection(index)

        // Collection starts when the view lifecycle reaches STARTED and is cancelled at STOPPED.
        // Each emission replaces all pages, then notifyDataSetChanged makes the pager rebind them.
        this.viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                connectionFlow.collect { connectionIntent ->
                    pagerAdapter.apply {
                        pages = ViewModelFactory(
                            requireContext(),
                            connectionIntent.connection
                        ).createViewModels()
                        notifyDataSetChanged()
                    }

                    headerText?.let {
                        val connection = connectionIntent.connection
                        it.text = resources.getString(
                            R.string.haf_kids_navigate_header_prefix,
                            connection.getArrivalStop().getLocation().name
                        )
                    }
                    // isMapEnabled is fixed per process. The action captures this emission's
                    // connection, so a tap opens the map for the latest data.
                    if (isMapEnabled) {
                        addSimpleMenuAction(R.string.haf_action_kids_mobility_map, de.talnolor.android.R.drawable.haf_action_mobility_map, MenuAction.PRIORITY_HIGHEST) {
                            showMapScreenForKidsConnection(viewNavigator, this@KidsAppNavigateScreen, connectionIntent.connection)
                        }
                    }

                }
            }
        }

        // The first reset runs at once on start, then one every 60 seconds until the view stops.
        // If pages is null, return@withContext skips only that round, and the loop keeps going.
        this.viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    while (true) {
                        withContext(Dispatchers.IO) {
                            val stationViewModels = pagerAdapter?.pages ?: return@withContext
                            for (stationVM in stationViewModels) {
                                stationVM.reset()
                            }
                        }
                        delay(60_000)
                    }
                }
            }
        }
    }

    /**
     * A value of -1 in either field means no page selection or scroll state has been seen yet,
     * which blocks tooltips.
     */
    inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        var selectedPage = -1
        private var scrollState = -1
        override fun onPageSelected(position: Int) {
            selectedPage = position
        }

        /**
         * The tooltip key is the text before the first '@' in the page code. For example, "bus@2"
         * gives "bus", and the full code is passed along as the id. An existing tooltip is
         * dismissed and the list cleared, so only one tooltip shows at a time. A page without a
         * code just dismisses it.
         */
        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            synchronized(this) { // don't start this from multiple threads at once
                val builder = tooltipBuilder
                if (builder != null && selectedPage >= 0 && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    // The adapter is set in onViewCreated before this listener is registered, so
                    // the non-null assertion holds once pages exist.
                    val page = pagerAdapter!!.getPage(selectedPage)
                    val tooltipId = page.code
                    if (tooltipId != null) {
                        val tooltipKey = tooltipId.substring(0, tooltipId.indexOf("@"))
                        if (builder.currentTooltip != null) {
                            builder.dismiss()
                            builder.tooltips.clear()
                        }
                        builder.addTooltip(tooltipKey, 2, null, 0, tooltipId, 0)
                        builder.show()
                    } else {
                        builder.dismiss()
                    }
                }
            }
        }

    }

    /**
     * Receives the adapter's callbacks and turns them into pager moves, a dialog or leaving the
     * screen.
     */
    inner class NavigationListener : KidsNavigatePagerAdapter.NavigationListener {

        /**
         * Items with null journeys do nothing. Otherwise a list of alternatives is shown in a
         * dialog that only closes.
         */
        override fun onItemSelected(viewModel: ListItem) {
            val journeys = viewModel.journeys
            if (journeys != null) {
                val contentView = LayoutInflater.from(context)
                    .inflate(de.talnolor.android.R.layout.haf_dialog_alternative_journeys, null, false) as RecyclerView

                contentView.adapter = JourneyListAdapter(journeys)

                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.haf_kids_navigate_dialog_title_alternatives)
                    .setView(contentView)
                    .setPositiveButton(R.string.haf_ok, null)
                    .show()
            }
        }

        /**
         * Moves one page left and stays put on the first page.
         */
        override fun onBack() {
            val pager = pager
            if (pager != null) {
                val currentItem = pager.currentItem
                if (currentItem > 0) {
                    pager.currentItem = currentItem - 1
                }
            }
        }

        /**
         * Moves one page right unless on the last page. With count 3 and current item 2, nothing
         * changes.
         */
        override fun onNext() {
            val pager = pager
            if (pager != null) {
                val adapter = pager.adapter
                if (adapter != null) {
                    val itemCount = adapter.count
                    val currentItem = pager.currentItem

                    if (currentItem < itemCount - 1) {
                        pager.currentItem = currentItem + 1
                    }
                }
            }
        }

        override fun onFinish() {
            // The cast throws ClassCastException if the navigator is not a ScreenNavigation.
            val navigation = viewNavigator as ScreenNavigation
            navigation.navigate("bottom", false)
        }

    }

    companion object {
        /**
         * Read once when the class is first loaded. Later changes to the setting are not seen
         * until the process restarts.
         */
        private val isMapEnabled = AppSettings.instance.getBoolean("KIDSAPP_MAP_ENABLED", false)

    }
}
