/*
 * Shows the connection list for a trip search, and optionally a time matrix of the same results,
 * as a screen that can also serve a push subscription when an abo id is passed. The view model
 * class comes from the arguments and is looked up under a scope string that is written back into
 * the arguments, so the details screen opened from here resolves the same instance. onViewCreated
 * wires menu actions, LiveData observers, group toggles, sort controls and swipe refresh. It
 * starts a search only when the view model holds no request yet. The matrix is redrawn each time
 * the current result is observed, which first stores the list and its id in fields that
 * updateMatrix reads.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.app.AppSettingsManager
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.planner.matrix.MatrixConnection
import de.talnolor.ui.planner.matrix.MatrixSection
import de.talnolor.ui.planner.matrix.MatrixView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionSortDropdownLayout
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.PushUtils
import de.talnolor.utils.RecyclerViewDecorations
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TariffUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import java.util.Calendar
import java.util.LinkedHashMap
import kotlinx.coroutines.coroutineScope

/**
 * Open so that subclasses can replace matrixHelper and priceCallback. Arguments are expected to
 * come from buildArguments, because the lazy properties below read its keys.
 */
open class ConnectionOverviewFragment : EditTextBinding() {

    companion object Factory {

        /**
         * The abo passes only its id into the arguments. The id is later turned into subscription
         * data through groupViewModel.useDataFrom.
         */
        fun newInstance(
            requestParams: ConnectionRequestParams,
            offline: Boolean = false,
            hideHeader: Boolean = false,
            abo : IntervalPushAbo? = null,
            hideAboButton: Boolean = false,
            enableGroups: Boolean = false
        ): ConnectionOverviewFragment {
            return ConnectionOverviewFragment().apply {
                arguments = buildArguments(requestParams,offline, hideHeader, abo, hideAboButton, enableGroups)
            }
        }

        /**
         * The request params are stored as a serialized string and read back by
         * defaultRequestParams. A null abo still writes its key with a null value, so aboId then
         * reads null.
         */
        fun buildArguments(requestParams: ConnectionRequestParams,
                           offline: Boolean = false,
                           hideHeader: Boolean = false,
                           abo : IntervalPushAbo? = null,
                           hideAboButton: Boolean = false,
                           enableGroups: Boolean = false) = bundleOf(
            "request_params" to requestParams.serialize(),
            "offline" to offline,
            "hide_header" to hideHeader,
            KEY_BUNDLE_OVERVIEW_ABO_ID to abo?.id,
            KEY_BUNDLE_OVERVIEW_HIDE_ABO_BUTTON to hideAboButton,
            KEY_BUNDLE_OVERVIEW_ENABLE_GROUPS to enableGroups
        )

        /**
         * Public so that other screens can hand over an existing view model scope. openDetails
         * copies it into the details screen's arguments.
         */
        const val KEY_BUNDLE_OVERVIEW_SCOPE = "de.talnolor.planner.overview.viewmodel_scope"
        private const val KEY_BUNDLE_OVERVIEW_ABO_ID = "de.talnolor.arguments.overview.ABO_ID"
        private const val KEY_BUNDLE_OVERVIEW_HIDE_ABO_BUTTON = "de.talnolor.arguments.overview.HIDE_ABO_BUTTON"
        const val KEY_BUNDLE_OVERVIEW_ENABLE_GROUPS = "de.talnolor.planner.overview.enable_groups"
    }

    /**
     * The first access needs attached arguments and an activity, since requireArguments and
     * requireActivity throw otherwise. If the arguments carry no scope, a new one is made. The
     * group flag picks the grouped or the default view model class under that scope.
     */
    val viewModel: ConnectionOverviewViewModel by lazy {
        val activity = requireActivity()
        val scope = requireArguments().getString(KEY_BUNDLE_OVERVIEW_SCOPE) ?: talnolorViewModelScope()
        val bundle = requireArguments()
        // the scope is stored so that the details screen can share the same view model
        bundle.putString(KEY_BUNDLE_OVERVIEW_SCOPE, scope)
        val viewModelClass = if (bundle.getBoolean(KEY_BUNDLE_OVERVIEW_ENABLE_GROUPS))
            GroupedConnectionOverviewViewModel::class.java else DefaultConnectionOverviewViewModel::class.java
        scopedViewModelProvider(activity, this, scope).get(viewModelClass)
    }

    /**
     * Read once from the "request_params" string. It is the fallback for the navigation target and
     * the params of the first search. The cast throws ClassCastException if the stored params are
     * another type.
     */
    private val defaultRequestParams by lazy {
        AbstractRequestParams.deserialize(RequestParams::class.java, requireArguments().getString("request_params")) as ConnectionRequestParams
    }

    private val offline by lazy {
        requireArguments().getBoolean("offline", false)
    }

    /**
     * Reads through arguments?, so it is null without arguments. A non-null id selects the
     * commuter tracking name, a compact adapter, a visible pause switch, and loads the
     * subscription into groupViewModel.
     */
    private val aboId: String? by lazy {
        arguments?.getString(KEY_BUNDLE_OVERVIEW_ABO_ID)
    }

    private val hideAboButton: Boolean by lazy {
        arguments?.getBoolean(KEY_BUNDLE_OVERVIEW_HIDE_ABO_BUTTON) ?: false
    }

    /**
     * Held in the store from talnolorViewModelStore(this) and built with the activity's default
     * factory. It carries the subscription, its pause state and its flag description.
     */
    val groupViewModel: PushEditViewModel by createViewModelLazy(
        PushEditViewModel::class,
        { talnolorViewModelStore(this) },
        { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Mirrors the last non-null value of viewModel.requestParams, observed in onViewCreated. It is
     * null until that first value arrives.
     */
    var requestParams: ConnectionRequestParams? = null
    private var matrixView: MatrixView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Set together with scopeId by the currentResult observer. updateMatrix draws columns only
     * when both are non-null.
     */
    var connectionHolder: ConnectionList? = null
    private var scopeId: String? = null
    /**
     * One-shot scroll requests that updateMatrix consumes and clears after a pass that gets past
     * its visibility check.
     */
    private var scrollToFirst = false
    private var scrollToLast = false
    private var refreshAction: MenuAction? = null
    private var matrixAction: MenuAction? = null
    private var shortcutAction: MenuAction? = null

    val logger by lazy { PreferencesStorage.openPlainStorage("ConnectionOverview") }

    /**
     * Built on first use from requestParams!!, so touching it before the first request params
     * arrive throws NullPointerException.
     */
    open val matrixHelper by lazy {
        BookTicketViewModel(requestParams!!, requireContext())
    }

    /**
     * Installed as the adapter's tariff click listener. Booking is enabled exactly when a fare is
     * given. The header, link and states are posted only when both fare and data are present, so a
     * null fare leaves their earlier values in place. postValue delivers them on the main thread.
     */
    open val priceCallback : (TariffFare?, TariffData?, View, Connection?) -> Unit = { TariffFare, TariffData, v, connection ->
        matrixHelper.bookingEnabled.postValue(TariffFare != null)

        if (TariffFare != null && TariffData != null) {
            matrixHelper.header.postValue(TariffUtils.getCurrencyString(requireContext(), TariffFare.price))
            matrixHelper.bookingUrl.postValue(TariffUtils.getIrishRailTariffLink(TariffData, TariffFare))
            matrixHelper.connectionState.postValue(TariffData)
            matrixHelper.locationState.postValue(TariffFare)
            matrixHelper.errorState.postValue(connection)
        }

        // The other connections are built again, so only the chosen tariff box stays open.
        with(TravellerProfileUtils) { refreshConnectionViews(v) }
    }

    /**
     * Converts the current result into matrix columns: one MatrixConnection per connection and one
     * MatrixSection per section. Each departure and arrival time is shifted by the connection's
     * date offset into epoch millis. The search date is the request's date, or now when it has
     * none. Nothing is drawn unless the matrix setting and the stored preference are both on.
     */
    fun updateMatrix() {
        if(!isMatrixVisible) return
        // Needs an attached fragment for requireContext and getString, and a stored result with
        // its scope id.
        if (isAdded) {
            val conList = connectionHolder
            val id = scopeId
            if (conList != null && id != null) {
                val matrix = matrixView
                if (matrix != null) {
                    val cal = Calendar.getInstance()
                    val timestamp = requestParams?.date ?: TalnolorDateTime()
                    cal.timeInMillis = timestamp.mutableDateTime.millis
                    matrix.setSearchDate(cal)
                    val ctx = requireContext()
                    val connections = ArrayList<MatrixConnection>()
                    for (i in 0 until conList.connectionCount) {
                        val sections = ArrayList<MatrixSection>()
                        val con = conList.getConnection(i)
                        val timezone = con.date
                        for (j in 0 until con.getSectionCount()) {
                            val section = con.getSection(j)
                            val dep = Calendar.getInstance()
                            dep.timeInMillis = timezone.withOffset(section.departureStop.getDepartureTime()).mutableDateTime.millis
                            val arr = Calendar.getInstance()
                            arr.timeInMillis = timezone.withOffset(section.arrivalStop.getArrivalTime()).mutableDateTime.millis
                            val prodhelper = ProductResourceProvider(ctx, section)

                            val icon = prodhelper.smallBitmap
                            // Non-journey sections get an empty label. Labels longer than five
                            // characters keep five and gain an ellipsis, e.g. "ABCDEFG" becomes
                            // "ABCDE…".
                            var line = if (section is JourneySection) section.getIcon().shortText else ""
                            if (line != null && line.length > 5) line = line.substring(0, 5) + "\u2026"
                            sections.add(MatrixSection(dep.timeInMillis, arr.timeInMillis, line, prodhelper.backgroundColor, icon))
                        }
                        val matrixCon = MatrixConnection(sections)
                        // ConnectionDuration
                        matrixCon.durationText = StringUtils.formatDurationPdb(ctx, con.duration, StringUtils.DurationFormatType.NORMAL)
                        // Changes
                        matrixCon.changesText = ctx.resources.getQuantityString(R.plurals.haf_changes, con.changeCount, con.changeCount)
                        // Tariff
                        val price = TariffUtils.getShortPriceText(ctx, con.getTariff(), ctx.getString(R.string.haf_price_from))
                        // Without a short price text, priceText keeps whatever MatrixConnection
                        // holds by default.
                        if (price != null) matrixCon.priceText = price
                        connections.add(matrixCon)
                    }
                    // scrollToFirst wins over scrollToLast. Each passes its own flag to
                    // setMatrixConnections and scrolls to the first or the last column. Otherwise
                    // an empty list shows the no-connection text, and a non-empty one fits the
                    // viewport to the first connection.
                    if (scrollToFirst) {
                        matrix.setMatrixConnections(connections, true)
                        matrix.scrollToColumn(0, 3000)
                    } else if (scrollToLast) {
                        matrix.setMatrixConnections(connections, false)
                        matrix.scrollToColumn(connections.size - 1, 3000)
                    } else if (connections.isEmpty()) {
                        matrix.setEmptyState(true)
                        matrix.setMatrixConnections(connections)
                        matrix.setErrorText(getString(R.string.haf_no_connection))
                    } else {
                        matrix.setEmptyState(false)
                        matrix.setMatrixConnections(connections)
                        // Fits the vertical viewport around the first connection. E.g. start
                        // position 480, end 540 and padding 10 give top 470 and bottom 550, then
                        // constrainViewport clamps it.
                        if (matrix.matrixConnections.size > 0) {
                            matrix.resetViewport()
                            val firstDep = matrix.matrixConnections[0]
                            val startMinute = matrix.getPositionForTime(firstDep.sections[0].departureTime)
                            val endMinute = matrix.getPositionForTime(firstDep.sections[firstDep.sections.size - 1].arrivalTime)
                            val padding = matrix.getPadding(startMinute, endMinute)
                            matrix.viewport.top = startMinute - padding
                            matrix.viewport.bottom = endMinute + padding
                            matrix.constrainViewport()
                            // The next move divides by the content width, which is zero before the
                            // matrix is laid out.
                            if (matrix.contentRect.width() != 0) {
                                val width = matrix.viewport.width()
                                matrix.moveViewportTo(matrix.scrollRange / matrix.contentRect.width() * width * 0, matrix.viewport.bottom)
                                matrix.constrainViewport()
                                matrix.updateScrollPosition()
                                matrix.constrainViewport()
                            }
                        }
                    }
                    // The tap listener is rebuilt with the current list and scope id, so taps
                    // always map to the result just drawn.
                    matrix.setOnColumnTapListener(
                        ColumnTapListener(conList, this@ConnectionOverviewFragment, id))
                }
            }
        }
        // The flags are cleared even when no result was stored yet. The early return at the top
        // leaves them set while the matrix is hidden.
        scrollToFirst = false
        scrollToLast = false

        // Runs whenever the matrix view exists, even without data, so the loading state ends and
        // the current-time line follows each call.
        matrixView?.apply {
            setLoading(false)
            setCurrentTime(Calendar.getInstance())
            showTimeline()
        }
    }

    /**
     * Shared by the refresh menu action and the swipe gesture. It forces a reload tagged as an
     * explicit user refresh and records a tracking event.
     */
    fun refreshRequest() {
        viewModel.refresh(true, ConnectionOverviewViewModel.FOR_USER_EXPLICIT_REFRESH)
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.Param("type", "refresh"))
    }

    /**
     * The connection is selected in the view model before navigating. The details screen receives
     * only the scope and group flag, and it reads the selection from the same scoped view model.
     * The navigator cast throws if it is not a ScreenNavigation.
     */
    fun openDetails(con: Connection, searchId: String) {
        viewModel.selectConnection(con, searchId)
        val bundle = requireArguments()
        val newBundle = Bundle()
        newBundle.putString(KEY_BUNDLE_OVERVIEW_SCOPE, bundle.getString(KEY_BUNDLE_OVERVIEW_SCOPE))
        newBundle.putBoolean(KEY_BUNDLE_OVERVIEW_ENABLE_GROUPS, bundle.getBoolean(KEY_BUNDLE_OVERVIEW_ENABLE_GROUPS))

        val detailsScreen = ConnectionDetailsScreen().apply {
            arguments = newBundle
        }
        (viewNavigator as ScreenNavigation).push(detailsScreen, ScreenNavigation.FLAG_PUSH)
    }

    /**
     * Both the "MATRIX" app setting and the stored string must hold. parseBoolean yields true only
     * for "true" in any case, and false for null or any other text.
     */
    val isMatrixVisible: Boolean
        get() = AppSettings.instance.getBoolean("MATRIX", false) &&
                java.lang.Boolean.parseBoolean(logger.get("matrixVisbility"))

    /**
     * Does nothing before onViewCreated has found the matrix view. With the refresh button config
     * off, the refresh action appears only while the matrix replaces the swipe-refresh list. The
     * redraw is posted, so it runs on a later main-thread turn after the visibility change. A
     * combined request/result parent is collapsed while the matrix shows.
     */
    fun setMatrixVisible(visible: Boolean) {
        val matrix = matrixView ?: return
        if (!MainConfig.instance.isButtonRefreshEnabled) {
            refreshAction?.let { if (visible) addMenuAction(it) else removeMenuAction(it) }
        }

        matrix.visibility = if (visible) View.VISIBLE else View.GONE
        swipeRefreshLayout?.visibility = if (visible) View.GONE else View.VISIBLE
        updateMatrixMenu(visible)
        if (visible) {
            matrix.post { updateMatrix() }
        }
        // In the combined request and result screen the request form stays pinned while the matrix
        // is shown.
        val parent = parentView as? CombinedRequestResultScreen
        if (parent != null) {
            parent.isCollapsed = visible
            parent.updateAppBarScrollFlags(parent.view)
        }
    }

    /**
     * Icon and title name what the next tap does, so a visible matrix shows the "off" variant.
     * invalidateOptionsMenu makes the menu pick up the change.
     */
    private fun updateMatrixMenu(isVisible: Boolean) {
        if (isVisible) {
            matrixAction?.setIconResId(de.talnolor.android.R.drawable.haf_action_matrix_off)
            matrixAction?.setTitleResId(R.string.haf_descr_matrix_off)
        } else {
            matrixAction?.setIconResId(de.talnolor.android.R.drawable.haf_action_matrix_on)
            matrixAction?.setTitleResId(R.string.haf_descr_matrix_on)
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Hidden for requests that carry a context, matching the check in the shortcut action itself.
     */
    fun updateShortcutVisibility() {
        shortcutAction?.setVisible(requestParams?.context == null)
    }

    /**
     * Falls back to the argument params until the view model has published its own request.
     */
    override fun getNavigationTarget(): FragmentContainerProvider? {
        return FragmentContainerProvider(TrmScreenType.CONNECTION_OVERVIEW, TrmLocationType.DESTINATION, (requestParams ?: defaultRequestParams).destination)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_connection_overview, container, false)
        setTitle(R.string.haf_title_conn_overview)

        return view
    }

    /**
     * Sends one open/closed event per child group of the server's group configs, using the stored
     * sub-group visibility and treating a missing value as closed. Nothing is sent while any
     * request is loading. The map keeps insertion order, and its capacity is the group count but
     * at least 16.
     */
    override fun onResume() {
        super.onResume()

        Webbug.trackScreen(requireActivity(), if (aboId == null) "tripplanner-overview" else "commuteralarm-trip-overview")

        val expandedGroupsMapping = if (viewModel.anyRequestLoading) null else (ServerInfoState.connectionGroupConfigs?.groups ?: emptyList()).flatMap { it.children }.let { groups ->
            LinkedHashMap<String, Boolean?>(if (groups.size < 16) 16 else groups.size).apply {
                groups.forEach { group ->
                    this[group.id] = AppSettingsManager.getInstance().getSubGroupVisible(group.id) ?: false
                }
            }
        }

        expandedGroupsMapping?.forEach { (k, v) -> 
            Webbug.trackEvent("tripplanner-overview-subcluster-$k", Webbug.Param("state", if (v == true) "opened" else "closed"))
        }

        NotificationManagerCompat.from(requireContext()).cancel(2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A compact layout is used for a subscription. A click opens details only when the bound
        // node is a ConnectionItem with a non-null groupId, which becomes the search id.
        val adapter = ConnectionOverviewAdapter(requireContext(), viewModel, viewLifecycleOwner, isCompact = aboId != null, connectionClickListener = { holder -> (holder.getBoundNode() as? ConnectionOverviewAdapter.ConnectionItem)?.let { item -> item.groupId?.let { openDetails(item.connection, it) } } }, externalLinkClickListener = TariffButtonListener(this))
        adapter.tariffClickListener = priceCallback

        // buildArguments never sets this key, so tariff boxes are hidden only when a caller adds
        // it to the bundle.
        if (requireArguments().getBoolean("IRISHRAIL_HIDE_IR_TARIFF_BOXES", false))
            adapter.showTariffBoxes = false

        defaultMenuActions = true

        // The refresh action exists only for non-offline searches, and only with a refresh button
        // or the matrix enabled. While loading, its title switches to the abort text.
        if (MainConfig.instance.searchMethod != MainConfig.SearchMethod.OFFLINE &&
                (MainConfig.instance.isButtonRefreshEnabled ||
                        AppSettings.instance.getBoolean("MATRIX", false))) {

            refreshAction = addMenuAction(
                RefreshMenuAction(MenuAction.PRIORITY_HIGHEST) {
                    refreshRequest()
                })

            viewModel.loading.observe(viewLifecycleOwner, ValueChangedListener {
                refreshAction?.let { action -> action.setTitleResId(if (it) R.string.haf_descr_abort else R.string.haf_descr_refresh) }
            })
        }

        // Toggles the matrix against the current stored visibility, and sets the initial icon
        // right away.
        if (AppSettings.instance.getBoolean("MATRIX", false)) {
            matrixAction = addSimpleMenuAction(0, MenuAction.PRIORITY_HIGH) {
                setMatrixVisible(!isMatrixVisible)
            }
            updateMatrixMenu(isMatrixVisible)
        }

        // Needs pinned-shortcut support and the setting. The action does something only for
        // requests without a context.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(requireContext()) && AppSettings.instance.getBoolean("HOMESCREEN_SHORTCUT", false)) {
            val action = addSimpleMenuAction(R.string.haf_shortcut_menu_item, MenuAction.PRIORITY_LOW) {
                requestParams?.let {
                    if(it.context == null)
                        ViewUpdateTask(this, 8).run()
                }
            }
            action.setShowAsActionIfRoom(false)
            shortcutAction = action
            updateShortcutVisibility()
        }

        if (AppSettings.instance.getBoolean("PERL_PENALTY_EDITOR_ENABLED", false)) {
            addSimpleMenuAction(0, de.talnolor.android.R.drawable.haf_ic_edit_push, MenuAction.PRIORITY_LOWEST) {
                adapter.showPerlPenaltyEditor()
            }
        }

        // The list header is hidden when the "hide_header" argument is true.
        view.findViewById<View>(R.id.layout_connection_list_header)?.apply {
            ViewUtils.setVisible(this, !requireArguments().getBoolean("hide_header"))
        }
        val connectionOverviewSummaryHeader = view.findViewById<ConnectionOverviewHeaderView?>(R.id.connection_overview_summary_header)
        // Null values are ignored. The flag description is hidden when the destination or date
        // changes from the previous params, so the first value only gets stored.
        viewModel.requestParams.observe(viewLifecycleOwner) { params ->
            if (params == null) return@observe
            requestParams?.let { currentParams ->
                if (currentParams.destination != params.destination || currentParams.date != params.date)
                    view.findViewById<View>(R.id.flag_description)?.isVisible = false
            }
            requestParams = params
        }

        viewModel.headerData.observe(viewLifecycleOwner) { params -> if (params != null) connectionOverviewSummaryHeader?.setData(params) }

        // Loads the subscription so that the flag description, interval text and pause switch
        // below have data.
        aboId?.let { id ->
            groupViewModel.useDataFrom(id)
        }

        view.findViewById<OptionDescriptionView?>(R.id.flag_description)?.apply {
            groupViewModel.flagsMediator.observe(viewLifecycleOwner) { description -> setDescription(description) }
        }
        view.findViewById<TextView?>(R.id.text_intervall)?.apply {
            groupViewModel.abo.observe(viewLifecycleOwner) { abo -> this.text = PushUtils.getAddInfo(context, abo) }
        }
        // CompoundButton toggles before calling the click listener, so isChecked is already the
        // new state passed on as the pause request.
        view.findViewById<SwitchMaterial?>(R.id.switch_push_pause_today)?.apply {
            isVisible = aboId != null

            groupViewModel.isPausedLive.observe(viewLifecycleOwner) { paused ->
                val isPaused = paused == true
                isChecked = isPaused
                text = getString(if (isPaused) R.string.haf_push_ov_resumetoday_switch_on else R.string.haf_push_ov_pausetoday_switch_on)
            }

            setOnClickListener {
                lifecycleScope.launchWhenStarted { toggleTodayPause(isChecked) }
            }
        }
        // Visibility is bound only for push-enabled apps with the setting on, no hiding argument
        // and no subscription; otherwise the layout's own visibility stays. The click handler is
        // set in every case.
        view.findViewById<Button?>(R.id.button_push_interval_setup)?.apply {

            if(AppSettings.instance.isPushEnabled()
                && AppSettings.instance.getBoolean("PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW", false)
                && !hideAboButton && aboId == null)
                viewModel.intervalButtonVisible.observe(viewLifecycleOwner) { visible -> isVisible = visible}

            setOnClickListener {
                // The request's interval subscription is offered through the overview's set-up path,
                // on a copy of the request that begins at its time (now for a request for now).
                requestParams?.let { params ->
                    val aboParams = RequestParams(params).apply { setDate(params.date ?: TalnolorDateTime(), false) }
                    // launchWhenStarted suspends the setup while the fragment is below STARTED.
                    lifecycleScope.launchWhenStarted { handleIntervalAboSetup(ConnectionOverviewViewModel.IntervalChoice.SubscriptionOffer(IntervalPushAbo(aboParams), null)) }
                }
            }
        }

        viewModel.messageEvent.observeEvent(viewLifecycleOwner) {
            Snackbar.make(view, it.textResId, Snackbar.LENGTH_SHORT).show()
        }

        val connectionGroups = viewModel.connectionGroupIds

        // The group toggle grid is built only in group mode 2 and with more than one group id.
        // Null ids are skipped.
        if(AppSettings.instance.getConnectionGroupMode() == 2 && connectionGroups.size > 1) {
            val groupController = ConnectionGroupOverview(requireContext(), viewModel, viewLifecycleOwner)

            connectionGroups.forEach {
                if(it != null) {
                    synchronized(groupController) {
                        groupController.primaryAdapter.addGroup(it)
                        groupController.secondaryAdapter?.addGroup(it)
                        val changeListener = { groupController.recentUpdate() }
                        groupController.primaryAdapter.changeListener = changeListener
                        groupController.secondaryAdapter?.changeListener = changeListener
                    }
                }
            }

            val groupsPerRow = groupController.groupsPerRow

            // Zero spacing when icons sit above text and dividers are not forced; otherwise the
            // normal divider size.
            val mainGridSpacing = requireContext().resources.getBoolean(de.talnolor.android.R.bool.haf_connection_group_icon_over_text).let {
                if(it && !requireContext().resources.getBoolean(de.talnolor.android.R.bool.haf_connection_group_force_dividers)) {
                    0
                }else {
                    requireContext().resources.getDimensionPixelSize(de.talnolor.R.dimen.haf_divider_normal)
                }
            }

            val secondaryGridSpacing = requireContext().resources.getDimensionPixelSize(de.talnolor.R.dimen.haf_divider_normal)

            view.findViewById<RecyclerView?>(R.id.connection_group_toggle_layout)?.apply {
                val ctx = context
                layoutManager = GridLayoutManager(ctx, groupController.groupsPerRow)
                this.adapter = groupController.primaryAdapter
                isVisible = true

                addItemDecoration(RecyclerViewDecorations.GridSpacesItemDecoration(groupsPerRow, mainGridSpacing, secondaryGridSpacing, AppUtils.isRtl(requireContext())))
            }

            // Tapping the dimmed background clears the group selection.
            val blackBg = view.findViewById<View?>(R.id.opts_blackbg)?.apply {
                setOnClickListener { groupController.selected = listOf() }
            }

            view.findViewById<RecyclerView?>(R.id.connection_group_list_layout)?.apply {
                val ctx = context
                addItemDecoration(DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL).apply { ContextCompat.getDrawable(ctx, de.talnolor.R.drawable.haf_divider)?.let { setDrawable(it) } })
                this.adapter = groupController.secondaryAdapter

                // The primary adapter's visibility changes drive the secondary list, the
                // background and the fragment view.
                groupController.primaryAdapter.visibilityListener = GroupVisibilityListener(this, blackBg, this@ConnectionOverviewFragment, view)
            }

        }

        val selectedGroupText = view.findViewById<TextView?>(R.id.text_selected_connection_group)
        viewModel.groupSelectionSource.observe(viewLifecycleOwner, SelectedConnectionGroupObserver(adapter, selectedGroupText, this))

        // Sort controls appear only with the setting on and more than one option. Buttons are used
        // in BUTTONS mode when the option count is at most the maximum (default 3), e.g. 4 options
        // with a maximum of 3 give the dropdown.
        if(AppSettings.instance.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false) && viewModel.sorting.options.size > 1) {
            view.findViewById<ViewStub>(R.id.stub_sort_options_layout).apply {
                val sortButtonMode = MainConfig.instance.overviewSortLayoutMode

                if(sortButtonMode == MainConfig.OverviewSortLayoutMode.BUTTONS && viewModel.sorting.options.size <= AppSettings.instance.getInt("OVERVIEW_SORT_MAX_BUTTONS_COUNT", 3)) {
                    layoutResource = de.talnolor.android.R.layout.haf_connection_sort_buttons_layout
                    (inflate() as ConnectionSortButtonsLayout).setViewModel(viewModel)
                }else {
                    layoutResource = de.talnolor.android.R.layout.haf_connection_sort_dropdown_layout
                    (inflate() as ConnectionSortDropdownLayout).setViewModel(viewModel)
                }

                ViewUtils.setVisible(this, true)
            }
        }

        val rvList = view.findViewById<RecyclerView?>(R.id.list_connection)

        rvList?.adapter = adapter

        view.findViewById<View?>(R.id.progress_planner_loading)?.let {
            BindingUtils.bindVisibleOrGone(it, this, viewModel.loading)
        }

        // Refresh events from the view model reload without the explicit-user flag.
        viewModel.refreshEvent.observeEvent(viewLifecycleOwner) {
            viewModel.refresh(false)
        }

        swipeRefreshLayout = view.findViewById<BufferedSwipeRefreshLayout>(R.id.swipe_refresh).apply {
            setOnRefreshListener {
                refreshRequest()
            }
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this)
        }

        viewModel.refreshing.observe(viewLifecycleOwner) { refreshing -> swipeRefreshLayout?.isRefreshing = refreshing }
        // The matrix view is looked up only with the matrix setting on. A blank error text is
        // passed as null.
        if (AppSettings.instance.getBoolean("MATRIX", false)) {
            matrixView = view.findViewById<MatrixView?>(de.talnolor.R.id.matrix)?.apply {

                viewModel.errorText.observe(viewLifecycleOwner) { text ->
                    setErrorText(text.takeIf { it.isNotBlank() })
                }

                viewModel.currentResult.observe(viewLifecycleOwner, ConnectionGroupSelectionListener { conList, id ->
                    connectionHolder = conList
                    scopeId = id
                    updateMatrix()
                })
            }

            setMatrixVisible(isMatrixVisible)
        }

        // Only a view model without a request starts a search, so one found again through the
        // stored scope keeps its result.
        refreshMenu()

        if(viewModel.requestParams.value == null)
            viewModel.startSearch(defaultRequestParams, offline)

        // Only plain requests, with no context, no extras and type 0, go into the connection
        // history. An existing entry is reused, otherwise a new one with a null key is stored.
        viewModel.requestParams.value?.run {
            if (context == null && extras == null && requestType == 0)
                LocationRegistry.connectionHistory().let { history -> history.put(history.find(this) ?: KeyedData<AbstractRequestParams>(null, this)) }
        }

    }

    /**
     * The message is chosen from the requested state before the call, and coroutineScope waits for
     * the action to finish. The subscription is then reloaded by id. A null id returns from this
     * function without reloading.
     */
    suspend fun toggleTodayPause(pause: Boolean) {
        val text = getString(if (pause) R.string.haf_push_ov_pausetoday else R.string.haf_push_ov_resumetoday)

        coroutineScope { toggleTodayPauseAction(this@ConnectionOverviewFragment, pause, text) }

        with(groupViewModel) { abo.value?.let { useDataFrom(it.id ?: return) } }
    }
}

/**
 * A toast is shown only for a Success result. Other results end without feedback.
 */
private suspend fun toggleTodayPauseAction(fragment: ConnectionOverviewFragment, pause: Boolean, text: String?) {
    if (fragment.groupViewModel.pauseAboToday(pause) is PushPauseManager.PauseResult.Success) {
        UiUtils.showToast(fragment.context, text)
    }
}
