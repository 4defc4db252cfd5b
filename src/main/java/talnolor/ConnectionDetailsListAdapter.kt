/*
 * Builds, once at construction, a flat list of row views describing one connection and serves them
 * to the list by index. Each journey section contributes a stop line for its departure stop, an
 * expandable stop-over view and a stop line for its arrival stop, plus a change line when the next
 * section is also a journey. Visible footwalks contribute an expandable walk view, with stop lines
 * only in certain positions. Every stop and change line registers its perl view with the shared
 * PerlUpdater, which is then updated or has recoloring disabled. The inner listeners read the
 * adapter's callback fields to refresh banners or open the walk on a map.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.lifecycle.viewModelScope
import de.talnolor.app.MainConfig
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData
import de.talnolor.spf.R
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.ChangeLineView
import de.talnolor.ui.view.ExpandView
import de.talnolor.ui.view.ProductLineView
import de.talnolor.ui.view.StopLineView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyleUtils
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.ViewUtils
import haf.MapViewModelProvider
import kotlinx.coroutines.launch

open class ConnectionDetailsListAdapter(
    activity: ComponentActivity,
    val connectionProvider: MapViewModelProvider,
    val navigation: TalnolorViewHost,
    var connection: Connection
) : ItemAdapter() {
    interface DetailsListener
    val context: Context = activity
    /**
     * LoadDataCallback2 casts this to LocationCallbacks, so any other type set here fails with a
     * ClassCastException when loading completes.
     */
    var callback: ConnectionListAdapter.Listener? = null
    /**
     * MapPreviewClickListener casts this to ConnectionDetailsScreen.ConnectionListener to reach
     * the screen; a null value makes preview clicks do nothing.
     */
    var sectionClickListener: ConnectionListAdapter.Listener? = null
    var dataSource: DetailsListener? = null
    val perlUpdater = PerlUpdater()
    /**
     * Filled once by buildItems in init; reassigning connection later does not rebuild it, so
     * getCount and getView keep describing the original list.
     */
    val views: MutableList<View>
    val getAllPolysOnShow =
        MainConfig.instance.getBoolean("CONNECTION_DETAILS_GET_ALL_POLYS_ON_SHOW", false)
    val dividersEnabled =
        activity.resources.getBoolean(R.bool.haf_oldlist_dividers_enabled)
    val recoloringEnabled =
        TalnolorAppConfig.instance2.getBoolean("PERL_ENABLE_RECOLORING", false)

    /**
     * Property initializers and init run in declaration order, so the config flags above are
     * already read when buildItems uses them; moving them below this block would leave them false
     * during the build.
     */
    init {
        // The connection is handed to the updater before any perl view is registered by
        // buildItems.
        perlUpdater.setConnection(connection)
        views = buildItems(null)
    }

    override fun getCount(): Int {
        return views.size
    }

    fun getFooterView(group: ViewGroup): View {
        return View(group.context)
    }

    /**
     * Returns the same prebuilt instance every time with no recycling, and group is not used; i
     * must lie in 0 until getCount.
     */
    override fun getView(i: Int, group: ViewGroup): View {
        return views[i]
    }

    /**
     * Appends rows to the given list, or to a new ArrayList when null, and returns that list.
     * Section types other than JourneySection and FootwalkSection add no rows.
     */
    fun buildItems(list: MutableList<View>?): MutableList<View> {
        val never = ExpandView.DividerMode.NEVER
        val expandedOnly = ExpandView.DividerMode.EXPANDED_ONLY
        val always = ExpandView.DividerMode.ALLWAYS
        @Suppress("NAME_SHADOWING") val list = list ?: ArrayList()
        for (i in 0 until connection.sectionCount) {
            when (val section = connection.getSection(i)) {
                is JourneySection -> {

                    // add the line for the departure point
                    addArrivalLine(list, section, i)
                    val expandableStopList = ExpandView(context)

                    // set presentation options
                    if (dividersEnabled) {
                        with(expandableStopList) {
                            setContentDividerMode(always)
                            setTitleDividerMode(expandedOnly)
                            setLastDividerMode(never)
                        }
                    }
                    // prepare and add the stopover section itself
                    expandableStopList.stopListMode = true
                    // Applied after the flag is set, because the mode is only read from the flag
                    // when this call runs.
                    expandableStopList.applyStopListMode()
                    val stopoverSectionView = StopoverSectionView(
                        context, connection, i, perlUpdater,
                        ProductLineCallback(
                            connection,
                            i
                        )
                    )
                    expandableStopList.content = stopoverSectionView
                    // Refreshes the expand view after its content is replaced, so the stop-over
                    // view is shown inside it.
                    expandableStopList.updateContent()

                    val stopoverToggleCallbacks = ExpandViewListener(stopoverSectionView)
                    // Guards against registering an equal listener twice on this expand view.
                    if (!expandableStopList.expandListeners.contains(stopoverToggleCallbacks)) {
                        expandableStopList.expandListeners.add(stopoverToggleCallbacks)
                    }

                    // icon and description
                    stopoverSectionView.header.setRightCommandButtonIcon(
                        if (ChecksumUtils.countStops(
                                section,
                                MainConfig.instance.isHideStopsWithNoTimes(),
                                false,
                                -1
                            ) <= 1
                            && !stopoverSectionView.header.hasExpandableContent()
                        ) -1
                        else R.drawable.haf_ic_expand
                    )
                    // The icon set just above is -1 when countStops reports at most one stop and
                    // the header has nothing to expand, and the expand icon otherwise; the "show
                    // stops" description is set either way.
                    stopoverSectionView.header.setRightCommandButtonDescription(
                        context.getString(
                            R.string.haf_descr_stops_show
                        )
                    )
                    // action listener
                    val commandListener =
                        ExpandViewDescriptionUpdater(expandableStopList, section)
                    commandListener.showDescriptionRes = R.string.haf_descr_stops_show
                    commandListener.hideDescriptionRes = R.string.haf_descr_stops_hide
                    // The updater swaps between the show and hide texts as the stop list is
                    // toggled.
                    stopoverSectionView.header.setRightCommandButtonListener(commandListener)

                    // The tag carries the section, so the row can be mapped back to the section it
                    // shows.
                    expandableStopList.tag = section

                    // add the view itself
                    list.add(expandableStopList)

                    // add the line for the arrival point
                    addDepartureLine(list, section, i)
                    // A change line follows only when section i+1 is also a journey; a journey
                    // followed by a footwalk gets none, since the walk itself joins them.
                    if (isChangeAt(i)) {
                        val changeLine = ChangeLineView(context)
                        list.add(changeLine)
                        perlUpdater.addPerl(changeLine.perlView)
                    }
                }

                is FootwalkSection -> {
                    // skip hidden footwalks unless they are configured to be shown
                    if (!shouldShowFootwalk(section)) {
                        // A skipped footwalk adds no rows at all, including its stop lines.
                        continue
                    }

                    val previousSection =
                        if (i != 0) findPreviousSection(i) else null

                    // True when the walk starts the connection or no visible section precedes it,
                    // or when the previous visible section is a footwalk other than CHECKIN and
                    // this walk is not CHECKOUT. Example: journey then walk gives false, since the
                    // journey's arrival line already shows the stop; walk then walk gives true.
                    val outerLine = !(
                            i != 0 &&
                                    previousSection != null &&
                                    ((previousSection !is FootwalkSection || previousSection.getIvGisType() == TalnolorDataTypes.IVGisType.CHECKIN ||
                                            section.getIvGisType() == TalnolorDataTypes.IVGisType.CHECKOUT)
                                            )
                            )

                    // add a leading stop line at the start or after another footwalk,
                    // except around check-in/check-out
                    if (outerLine) {
                        addArrivalLine(list, section, i)
                    }

                    val expandableStopList = ExpandView(context)

                    // set presentation options
                    if (dividersEnabled) {
                        with(expandableStopList) {
                            setContentDividerMode(always)
                            setTitleDividerMode(expandedOnly)
                            setLastDividerMode(never)
                        }
                    }
                    // footwalk content
                    val footstopList = FootwalkSectionView(
                        context, connectionProvider, navigation,
                        connection, i, perlUpdater, ProductLineCallback(
                            connection,
                            i
                        )
                    )
                    expandableStopList.content = footstopList

                    expandableStopList.updateContent()
                    var expandButton = false
                    // Walk navigation counts as available only when the section has segments.
                    val navigationEnabled = section.hasSegments()
                    if (!navigationEnabled) {
                        // if no walk navigation is available, disable the border before stop locations for non-expandable footwalks
                        expandableStopList.setTitleDividerMode(never)
                    }
                    footstopList.navigationDisabled = !navigationEnabled
                    // Three outcomes: check-in/check-out walks get no button, walks with
                    // navigation or expandable content get an expand button, and walks with only
                    // geometry get a map icon.
                    if (section.getIvGisType() == TalnolorDataTypes.IVGisType.CHECKIN || section.getIvGisType() == TalnolorDataTypes.IVGisType.CHECKOUT) {
                        // no additional buttons for check-in/check-out footwalks
                    } else if (navigationEnabled || footstopList.header.hasExpandableContent()) {
                        // icon and description if navigation or content is available
                        expandButton = true
                        footstopList.header.setRightCommandButtonIcon(R.drawable.haf_ic_expand)

                        // Each listener gets a fresh LoadDataCallback2, so finished loads refresh
                        // the screen's banners through callback.
                        val commandListener =
                            WalkCommandListener(expandableStopList, section, LoadDataCallback2())
                        commandListener.navigationAvailable = navigationEnabled
                        commandListener.showDescriptionRes = R.string.haf_descr_walk_show
                        commandListener.hideDescriptionRes = R.string.haf_descr_walk_hide
                        footstopList.header.setRightCommandButtonListener(
                            commandListener
                        )
                        footstopList.header.setRightCommandButtonDescription(
                            context.getString(
                                R.string.haf_descr_walk_show
                            )
                        )

                        // load all polys now if we enabled this setting
                        if (navigationEnabled && getAllPolysOnShow) {
                            // Loads the walk data right away instead of on expand, when the config
                            // flag asks for it; completion goes through LoadDataCallback2.
                            section.loadData(
                                JourneyLoader.create(
                                    footstopList.context
                                ),
                                LoadDataCallback2()
                            )
                        }
                    } else if (section.hasGeometry()) {
                        // icon and description if map is available
                        footstopList.header.setRightCommandButtonIcon(de.talnolor.android.R.drawable.haf_ic_map)
                        // The map icon only marks that a map exists; it is not clickable, and map
                        // clicks go through the preview map listener set below.
                        footstopList.header.setRightCommandButtonClickable(false)
                        footstopList.header.setRightCommandButtonBackground(null)
                        footstopList.header.setRightCommandButtonDescription(
                            context.getString(
                                R.string.haf_descr_map_show
                            )
                        )
                    }
                    if (TalnolorAppConfig.instance2.getBoolean("DETAILS_EXPAND_IV_CONNECTION", true)) {
                        // Auto-expands only when this walk is the whole connection and has an
                        // expand button; performClick runs the command listener as a tap would,
                        // and a null button is skipped.
                        if (connection.sectionCount == 1 && expandButton && !expandableStopList.expanded) {
                            val expandButtonView = footstopList.header.rightCommandButton
                            expandButtonView?.performClick()
                        }
                    }
                    // The header row itself takes no clicks; only its command button and preview
                    // map react.
                    footstopList.header.setClickable(false)
                    footstopList.header.setPreviewMapClickListener(MapPreviewClickListener(section))
                    footstopList.header.setPreviewMapContentDescription(
                        context.getString(
                            R.string.haf_descr_map_walk_show
                        )
                    )
                    expandableStopList.tag = section
                    // add the view itself
                    list.add(expandableStopList)


                    // add the line for the arrival point
                    if (i == connection.sectionCount - 1) {
                        // Only a walk that is the last section gets a trailing stop line;
                        // otherwise the next section's leading line shows that stop.
                        addDepartureLine(list, section, i)
                    }
                }
            }
        }
        // Runs once after all perls are registered, so the updater sees the complete list of
        // lines.
        if (recoloringEnabled) {
            perlUpdater.update()
        } else {
            perlUpdater.disableRecoloring()
        }
        return list
    }

    /**
     * Walks backwards from i-1 and returns the first section that is not a hidden footwalk, or
     * null; for i = 0 the loop is empty. Example: sections Journey, hidden Footwalk, Footwalk with
     * i = 2 skip index 1 and return index 0.
     */
    fun findPreviousSection(i: Int): ConnectionSection? {
        for (j in i - 1 downTo 0) {
            connection.getSection(j).let { prevSection ->
                if(prevSection !is FootwalkSection) return prevSection
                if(shouldShowFootwalk(prevSection)) return prevSection
            }
        }
        return null
    }

    /**
     * A hidden footwalk is still shown when SHOW_HIDDEN_FOOTWALKS is true.
     */
    fun shouldShowFootwalk(footwalk: FootwalkSection): Boolean {
        return !footwalk.isHidden() || TalnolorAppConfig.instance2.getBoolean("SHOW_HIDDEN_FOOTWALKS", false)
    }

    /**
     * Appends the stop line for the section's arrival stop, whose upper line takes this section's
     * style and whose lower line is coloured for whatever follows.
     */
    fun addDepartureLine(list: MutableList<View>, section: ConnectionSection, i: Int) {
        // create the view
        val layoutInflater =
            LayoutInflater.from(context)
        val stopView =
            layoutInflater.inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false) as StopLineView
        stopView.minimumHeight =
            context.resources.getDimensionPixelSize(R.dimen.haf_min_conn_line_height)
        // only draw a divider for all but the last
        if (i < connection.sectionCount - 1) {
            // The last section's closing line gets no bottom divider; for the others the divider
            // follows the resource flag.
            stopView.setShowBottomDivider(context.resources.getBoolean(R.bool.haf_dividers_enabled))
        }
        // make active
        ViewUtils.setClickableViewBackground(stopView)
        // prepare the data
        val stop =
            section.getArrivalStop()
        val resourceProvider =
            StyledLineResourceProvider.forDetails(context, section)
        val styleRegistry = MessageMapping.getInstance(context)
        val messageAdapter = JourneyMessageAdapter(
            context,
            connection,
            styleRegistry.messageMap["ConnectionDetailsLocation"],
            stop,
            false
        )
        val locationInfoAdapter = IconResIdsAdapter(
            context, styleRegistry.messageMap["ConnectionDetailsLocationInfo"], stop
        )
        // add the data
        stopView.setStop(
            stop,
            resourceProvider,
            true,
            false,
            false,
            null,
            section is JourneySection && section.problemState == TalnolorDataTypes.ProblemState.CANCEL,
            section is FootwalkSection,
            messageAdapter,
            null,
            locationInfoAdapter
        )

        // First later section that is not a hidden footwalk, or null at the end. Example: Journey,
        // hidden Footwalk, Footwalk with i = 0 yields the section at index 2.
        val nextSection = (i + 1 until connection.sectionCount)
            .map(connection::getSection)
            .firstOrNull { it !is FootwalkSection || shouldShowFootwalk(it) }

        // color accordingly
        if (nextSection is FootwalkSection) {
            // A following walk colours the lower line in the walk's style; otherwise a change uses
            // the change colours, and else the lower line is left as setStop drew it.
            val infoFootwalk =
                StyledLineResourceProvider.forDetails(
                    context,
                    nextSection
                )
            stopView.perlView.setLowerLineColor(infoFootwalk.lineBackgroundColor)
            stopView.perlView.setLowerLineStyle(infoFootwalk.lineStyle)
        } else if (isChangeAt(i)) {
            stopView.perlView.setLowerLineColor(
                ProductResourceProvider.getChangeResources(context).backgroundColor
            )
            stopView.perlView.setLowerLineStyle(StyleUtils.getChangeLineStyle())
        }

        // The upper line continues this section's own line style.
        stopView.perlView.setUpperLineStyle(resourceProvider.lineStyle)
        // add action tag!
        stopView.tag = stop
        // add
        list.add(stopView)
        // Registered under section i with -1 as the second argument; the leading line registers
        // with 0 instead.
        perlUpdater.addPerl(stopView.perlView, i, -1)
    }

    /**
     * Appends the stop line for the section's departure stop, whose lower line takes this
     * section's style and whose upper line is coloured by the previous visible section.
     */
    fun addArrivalLine(list: MutableList<View>, section: ConnectionSection, i: Int) {
        val layoutInflater =
            LayoutInflater.from(context)
        val stopView =
            layoutInflater.inflate(de.talnolor.android.R.layout.haf_view_details_stop, null, false) as StopLineView
        stopView.minimumHeight =
            context.resources.getDimensionPixelSize(R.dimen.haf_min_conn_line_height)
        // Unlike the closing line, this line always follows the divider resource flag.
        stopView.setShowBottomDivider(context.resources.getBoolean(R.bool.haf_dividers_enabled))
        ViewUtils.setClickableViewBackground(stopView)
        val stop =
            section.getDepartureStop()
        val resourceProvider =
            StyledLineResourceProvider.forDetails(context, section)
        val styleRegistry = MessageMapping.getInstance(context)
        val messageAdapter = JourneyMessageAdapter(
            context,
            connection,
            styleRegistry.messageMap["ConnectionDetailsLocation"],
            stop,
            false
        )
        val locationInfoAdapter = IconResIdsAdapter(
            context, styleRegistry.messageMap["ConnectionDetailsLocationInfo"], stop
        )
        stopView.setStop(
            stop,
            resourceProvider,
            false,
            true,
            false,
            null,
            section is JourneySection && section.problemState == TalnolorDataTypes.ProblemState.CANCEL,
            section is FootwalkSection,
            messageAdapter,
            null,
            locationInfoAdapter
        )
        // color accordingly
        val previousSection =
            findPreviousSection(i)
        // A previous visible walk colours the upper line in the walk's style, and otherwise a
        // change into this section uses the change colours.
        if (previousSection is FootwalkSection) {
            val infoFootwalk =
                StyledLineResourceProvider.forDetails(
                    context,
                    previousSection
                )
            stopView.perlView.setUpperLineColor(infoFootwalk.lineBackgroundColor)
            stopView.perlView.setUpperLineStyle(infoFootwalk.lineStyle)
        } else if (i > 0 && isChangeAt(i - 1)) {
            // The i > 0 check keeps isChangeAt from reading section -1 for the first row.
            stopView.perlView.setUpperLineColor(
                ProductResourceProvider.getChangeResources(context).backgroundColor
            )
            stopView.perlView.setUpperLineStyle(StyleUtils.getChangeLineStyle())
        }

        // The lower line starts this section's own line style.
        stopView.perlView.setLowerLineStyle(resourceProvider.lineStyle)
        stopView.tag = stop
        list.add(stopView)
        perlUpdater.addPerl(
            stopView.perlView,
            i,
            0
        )
    }

    /**
     * True only when i is not the last index and sections i and i+1 are both journeys. Example:
     * Journey, Journey, Footwalk gives true for 0, false for 1 and false for 2.
     */
    fun isChangeAt(i: Int): Boolean {
        return i < connection.sectionCount - 1 && connection.getSection(i) is JourneySection && connection.getSection(
            i + 1
        ) is JourneySection
    }

    /**
     * Loading errors are ignored; on completion, when callback is set, its source and extra are
     * cast to the details screen and a Connection, and the screen's banners are refreshed for that
     * connection.
     */
    open inner class LoadDataCallback2 : LoadDataCallback {
        override fun onLoadingError(error: LoadError) {
            // no processing necessary
        }

        override fun onLoadingComplete() {
            if (callback != null) {
                val destination = callback as LocationCallbacks
                val screen = destination.source as ConnectionDetailsScreen
                val success = destination.extra as Connection
                screen.updateTrmBanners(success)
            }
        }
    }

    open inner class MapPreviewClickListener(
        val section: ConnectionSection
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            if (sectionClickListener != null) {
                // Does nothing while sectionClickListener is null; the listener's screen drives
                // both map paths below.
                val screen = (sectionClickListener as ConnectionDetailsScreen.ConnectionListener).screen
                // On tablets a footwalk is added to the existing map host's view model and zoomed
                // there, with no navigation; a null model makes this a no-op.
                if (AppUtils.isTabletLayout && section is FootwalkSection) {
                    val mapHost = getTabletMapHost(screen)
                    val model = mapHost.getMapViewModel()
                    val mapData = MapData.from(
                        screen.requireContext(),
                        section
                    )
                    model?.addToMapAsync(mapData)
                    model?.zoom(mapData, true)
                } else {
                    // Otherwise the map screen is opened only when the screen still has a
                    // connection: the whole connection is drawn on a new map view model, the walk
                    // is shown and the map screen is pushed.
                    screen.getConnection()?.let { connection ->
                        val activity = screen.requireActivity()
                        val navigation = screen.getNavigation()
                        val mapScreen = ConnectionDetailsScreen.createMapScreen(
                            section,
                            screen.title
                        )
                        val mapHost = MapViewModel.forScreen(activity, mapScreen)
                        val context = screen.requireContext()
                        // Only footwalk headers get this listener, so the section is a walk.
                        val walk = MapData.from(context, section as FootwalkSection)
                        // The full connection is added inside a coroutine on the view model's
                        // scope, while the walk below is added or zoomed directly.
                        mapHost.viewModelScope.launch {
                            mapHost.addToMapAsync(MapData.fromConnection(context, connection, true, true))
                        }
                        // With quick walk directions the walk is drawn and zoomed with true;
                        // otherwise it is only zoomed with false.
                        if (MainConfig.instance.getBoolean("QUICK_WALK_DIRECTIONS_CONNECTION_DETAILS", false)) {
                            mapHost.addToMapAsync(walk)
                            mapHost.zoom(walk, true)
                        } else {
                            mapHost.zoom(
                                walk, false
                            )
                        }
                        (navigation as ScreenNavigation).navigate(mapScreen, ScreenNavigation.FLAG_PUSH)
                    }
                }
            }
        }
    }

    /**
     * Ties a product line view to a connection and section index; position returns that index and
     * adapter returns the enclosing adapter.
     */
    open inner class ProductLineCallback(
        val connection: Connection,
        val index: Int
    ) : ProductLineView.PartialSearchListener {
        /** The adapter whose data source runs the partial search (see DialogClickListener5). */
        val adapter: ConnectionDetailsListAdapter
            get() = this@ConnectionDetailsListAdapter

        val position: Int
            get() = index
    }
}
