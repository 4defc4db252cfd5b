/*
 * Builds and displays a tree-shaped connection overview in a RecyclerView, where every node's view
 * type number picks the layout and view holder created in onCreateViewHolder. observeGroup
 * registers one LiveData observer per group id; each emission runs updateGroup, which rebuilds the
 * children of the matching node in items from the search result and writes the offline flag and
 * messages into headerNode and footerNode, then calls refresh(). Each holder's bind casts the node
 * to its own item class and returns when the cast fails. refreshConnection finds one connection
 * two levels below rootNode and notifies its position in displayedItems.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.spf.R as SpfR
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType

/**
 * isCompact hides all earlier/later buttons and is handed to connection holders as
 * intervalPushEnabled; the two listeners are attached once, when a connection holder is created.
 */
class ConnectionOverviewAdapter(
    private val context: Context,
    internal val viewModel: ConnectionOverviewViewModel,
    internal val lifecycleOwner: LifecycleOwner,
    private val isCompact: Boolean,
    private val connectionClickListener: (ConnectionViewHolder) -> Unit,
    private val externalLinkClickListener: TariffButtonListener
): ViewHolderAdapter() {

    /**
     * The id passed to ConnectionItemState is the view type. Content counts as the same when both
     * the type and groupId match; if other is not a GroupItem, the groupId check passes only when
     * this groupId is null.
     */
    open class GroupItem(id: Int, val groupId: String?): ConnectionItemState(id) {
        override fun isContentSame(other: ConnectionItemState): Boolean {
            return other.type == type && (other as? GroupItem)?.groupId == groupId
        }

    }
    /**
     * View type 8. connectionCount defaults to 0 and is filled in by updateGroup once the
     * following connections of the same day have been counted.
     */
    class DateHeaderItem(groupId: String, val firstConnection: Connection, val useArrivalTime: Boolean, var connectionCount: Int = 0): GroupItem(8, groupId) {
        /**
         * updateGroup formats this result as yyyyMMdd and compares it with the header's date to
         * decide whether a connection needs a new header. With useArrivalTime, the arrival stop's
         * arrivalTime is applied as an offset before the final withOffset(0).
         */
        fun computeDateFor(connection: Connection): TalnolorDateTime {
            val date = connection.date.withOffset(0)

            return if (useArrivalTime) {
                date.withOffset(connection.arrivalStop.arrivalTime).withOffset(0)
            } else {
                date
            }
        }

        /**
         * Not stored; it is recomputed from firstConnection on every read.
         */
        val date: TalnolorDateTime
            get() = computeDateFor(firstConnection)

        /**
         * A header whose count, date or arrival flag differs from other's is not treated as the
         * same item, so a count change alone makes it differ.
         */
        override fun isItemSame(other: ConnectionItemState): Boolean {
            val o = other as? DateHeaderItem ?: return false

            return o.connectionCount == connectionCount && o.date == date && o.useArrivalTime == useArrivalTime
        }

        /**
         * On top of type and group, the header must start with a connection that has the same id.
         */
        override fun isContentSame(other: ConnectionItemState): Boolean {
            return super.isContentSame(other)
                    && other is DateHeaderItem
                    && other.firstConnection.id == firstConnection.id
        }
    }
    class DateHeaderViewHolder(itemView: TextView) : ConnectionItemHolder(itemView) {
        /**
         * Returns without changes when the view is not a TextView or the node is not a
         * DateHeaderItem.
         */
        override fun bind(node: ConnectionItemState) {
            val tv = itemView as? TextView ?: return
            val item = node as? DateHeaderItem ?: return

            val formattedDate = formatDateHeader(itemView.context, item.date, DateFormatType.LONG, item.useArrivalTime)
            val res = itemView.context.resources
            val c = item.connectionCount
            // The plural form is chosen by c, and c is also passed as the second format argument.
            // For example, with count 3 the quantity is 3 and the arguments are (formattedDate,
            // 3).
            val text = res.getQuantityString(SpfR.plurals.haf_connection_date_header, c, formattedDate, c)
            tv.text = text

            // The visible text uses the LONG format, while the spoken description uses the
            // DESCRIPTION format of the same date.
            val formattedDateDescription = formatDateHeader(itemView.context, item.date, DateFormatType.DESCRIPTION, item.useArrivalTime)
            tv.contentDescription = formattedDateDescription
        }

        /**
         * Prefixes the date with the arrival or departure label, matching how updateGroup grouped
         * the connections.
         */
        fun formatDateHeader(context: Context, calendar: TalnolorDateTime, dateFormatType: DateFormatType, arrival: Boolean): String {
            val niceDate = StringUtils.getNiceDate(context, calendar, false, false, dateFormatType)
            val timeBoundName = if (arrival) {
                context.getString(SpfR.string.haf_arrival)
            } else {
                context.getString(SpfR.string.haf_departure)
            }
            return context.getString(SpfR.string.haf_date_format_connection_combined, timeBoundName, niceDate)
        }
    }
    /**
     * Used for view type 3, which ConnectionGroupItem and ChildGroupItem share; bind handles both.
     */
    class GroupHeaderViewHolder(itemView: View, viewModel: ConnectionOverviewViewModel): ConnectionItemHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(SpfR.id.image_conngroupitem_icon)
        private val titleView: TextView = itemView.findViewById(SpfR.id.expandable_connection_container_title)
        private val durationView: TextView = itemView.findViewById(SpfR.id.text_conngroupitem_duration)
        private val expandIconView: ImageView = itemView.findViewById(SpfR.id.button_right_action)

        /**
         * The click toggles the group node this holder shows.
         */
        init {
            // When no node is bound, getBoundNode() gives null and the click does nothing.
            itemView.setOnClickListener {
                getBoundNode()?.let { it.setExpanded(!it.expanded) }
            }
        }

        override fun bind(node: ConnectionItemState) {
            val item = node as? ConnectionGroupItem
            if (item != null) {
                // The drawable is looked up by name with a "haf_" prefix, so an icon value "bus"
                // would load "haf_bus". When icon is null, the view is left untouched.
                item.childGroup.icon?.let { iconView.setImageDrawable(GraphicUtils.getDrawableByName(itemView.context, "haf_" + it)) }
                // Falls back to the configuration id when the group has no name.
                titleView.text = item.childGroup.name ?: item.childGroup.id
                val metrics = item.metrics
                var duration: String? = null
                if (metrics != null) {
                    val res = itemView.context.resources

                    // When both resource flags are true, duration wins over the transfer count.
                    // When neither is true, duration stays null.
                    if (res.getBoolean(R.bool.haf_connection_group_show_duration)) {
                        duration = metrics.formatDuration(itemView.context)
                    }
                    else if (res.getBoolean(R.bool.haf_connection_group_show_changes)) {
                        duration = metrics.formatTransfers(itemView.context)
                    }
                }
                // Also runs with null, which clears the text when metrics is missing or both flags
                // are off.
                durationView.text = duration
            }
            (node as? ChildGroupItem)?.let { titleView.text = it.location.title ?: it.location.id }
            // Runs for both item kinds and reflects the node's current expanded state.
            expandIconView.setImageResource(
                    if (node.expanded) {
                        R.drawable.haf_connection_collapse
                    } else {
                        R.drawable.haf_connection_expand
                    }
            )
        }
    }

    /**
     * View type 3, with groupId taken from the configuration id. metrics stays null until assigned
     * elsewhere, and until then the header shows no duration or transfer text.
     */
    class ConnectionGroupItem(val childGroup: ConnectionGroupConfiguration): GroupItem(3, childGroup.id) {
        internal var metrics: GroupMetrics? = null
    }

    /** A sub group of the selected connection group (view type 3), expanded while it is enabled. */
    class ChildGroupItem(val location: IdentifiedItem): GroupItem(3, location.id)

    /**
     * View type 9. irishRailSelectedFare is invoked on every bind, so it gives the fare as of bind
     * time. changesTo is a var, unlike changesFrom.
     */
    class ConnectionItem(groupId: String, val connection: Connection, val requestParams: RequestParams, val expandedDetails: Boolean, val showSotHint: Boolean, val changesFrom: Int?, var changesTo: Int?, var irishRailSelectedFare: (() -> TariffFare?)): GroupItem(9, groupId) {
        override fun isItemSame(other: ConnectionItemState): Boolean {
            // Compares object identity, so an equal but distinct Connection instance counts as a
            // different item.
            return other is ConnectionItem && other.connection === connection
        }

        override fun isContentSame(other: ConnectionItemState): Boolean {
            // Content equality compares only connection ids, on top of type and group.
            return super.isContentSame(other) && other is ConnectionItem && other.connection.id == connection.id
        }
    }

    /**
     * All listeners and the tariff box visibility are wired once here, at creation; bind only
     * pushes data.
     */
    class ConnectionViewHolder(itemView: View, private val intervalPushEnabled: Boolean, connectionClickListener: (ConnectionViewHolder) -> Unit, externalLinkClickListener: TariffButtonListener, tariffBoxClickListener: (ConnectionViewHolder, TariffFare, TariffData, View, Connection) -> Unit, showTariffBoxes: Boolean) : ConnectionItemHolder(itemView) {
        val connectionView: ConnectionView = itemView.findViewById<ConnectionView>(R.id.haf_connection_view).apply {
            setOnClickListener { connectionClickListener(this@ConnectionViewHolder) }
            setTariffButtonClickListener(externalLinkClickListener)
            setIRTariffBoxesVisibility(showTariffBoxes)
            // Adds this holder as the first argument before forwarding to tariffBoxClickListener.
            setIRTariffBoxListener { tariffFare, tariffData, view, connection -> tariffBoxClickListener(this@ConnectionViewHolder, tariffFare, tariffData, view, connection) }
            ViewUtils.setClickableViewBackground(this)
        }

        override fun bind(node: ConnectionItemState) {
            val item = (node as? ConnectionItem) ?: return
            // Null becomes -1 so that Math.max picks the other value. For example, from 2 and to
            // null gives max(2, -1) = 2; when both are null, -1 is passed.
            val changesFrom = item.changesFrom ?: -1
            val changesTo = item.changesTo ?: -1
            // The interval push tracking key is passed only when intervalPushEnabled is set,
            // otherwise null.
            connectionView.setConnection(item.requestParams, item.connection, Math.max(changesFrom, changesTo), item.expandedDetails, false, "ConnectionOverviewConnection", "ConnectionOverviewConnectionInfo", if (intervalPushEnabled) "IntervalPushOverviewConnectionInfo" else null)
            // Collects the details of every fare in every fare set into a set, dropping nulls and
            // duplicates. A connection without a tariff gives an empty set.
            connectionView.setTariffDataForIRTariffBoxes(item.connection.tariff, item.connection.tariff?.fareSets?.flatMap { it.fares }?.mapNotNull { f -> f.details }?.toSet() ?: emptySet(), item.irishRailSelectedFare())
            connectionView.setSotHintVisible(item.showSotHint)
        }
    }

    /**
     * View type 1. Its fields are mutated in place by updateGroup and read again on every bind.
     */
    class OfflineHeaderItem(groupId: String?): GroupItem(1, groupId) {
        var offlineVisible: Boolean = false
        /** Shows the progress row above the list while connections are loaded. */
        var showHeaderLoadingEnabled: Boolean = false
        var upperMessages: MessageContainer? = null
        var lowerMessages: MessageContainer? = null
    }
    /**
     * loadingView is nullable, and it is passed to ViewUtils.setVisible as is.
     */
    class OfflineHeaderViewHolder(itemView: ViewGroup): ConnectionItemHolder(itemView) {
        private val offlineText: View = itemView.findViewById<View>(SpfR.id.text_offline)
        private val upperMessageList: CustomListView = itemView.findViewById<CustomListView>(SpfR.id.rt_upper_message_list)
        private val groupHeaderMessageList: CustomListView = itemView.findViewById<CustomListView>(SpfR.id.connection_group_header_messages)
        private val loadingView: View? = itemView.findViewById(SpfR.id.progress_connection_overview_header)

        /**
         * Both message lists hide themselves when their container yields no entries; see
         * bindMessages.
         */
        override fun bind(node: ConnectionItemState) {
            val item = (node as? ConnectionOverviewAdapter.OfflineHeaderItem) ?: return
            ViewUtils.setVisible(offlineText, item.offlineVisible)
            ViewUtils.setVisible(loadingView, item.showHeaderLoadingEnabled)
            upperMessageList.bindMessages(item.upperMessages, "ConnectionOverviewHeader")
            groupHeaderMessageList.bindMessages(item.lowerMessages, "ConnectionOverviewGroupHeader")
        }
    }

    /**
     * viewType is 6 (above the list), 10 (below) or 11, which selects the layout. Whether two
     * items are the same depends only on enabled.
     */
    class ScrollButtonsItem(viewType: Int, groupId: String, val enabled: Boolean): GroupItem(viewType, groupId) {
        override fun isItemSame(other: ConnectionItemState): Boolean {
            return other is ScrollButtonsItem && other.enabled == enabled
        }
    }
    class ScrollButtonsViewHolder(itemView: View, viewModel: ConnectionOverviewViewModel): ConnectionItemHolder(itemView) {
        /**
         * Either button may be absent from the inflated layout, hence the safe calls here and in
         * bind.
         */
        private val earlierButton = itemView.findViewById<Button>(SpfR.id.button_earlier)?.apply { setOnClickListener { viewModel.searchEarlier() } }
        private val laterButton = itemView.findViewById<Button>(SpfR.id.button_later)?.apply { setOnClickListener { viewModel.searchLater() } }

        override fun bind(node: ConnectionItemState) {
            val item = (node as? ScrollButtonsItem) ?: return
            // Both buttons share one flag, which updateGroup sets to !reqSearch.loaded.
            earlierButton?.isEnabled = item.enabled
            laterButton?.isEnabled = item.enabled
        }
    }

    /**
     * View type 7. isItemSame always returns false, so no two date hints are ever considered the
     * same item.
     */
    class DateHintItem(groupId: String, val date: TalnolorDateTime): GroupItem(7, groupId) {
        override fun isItemSame(other: ConnectionItemState): Boolean {
            return false
        }
    }
    class DateHintViewHolder(itemView: View): ConnectionItemHolder(itemView) {
        private val dateTextView: TextView = itemView.findViewById(SpfR.id.text_connection_date)

        override fun bind(node: ConnectionItemState) {
            val item = (node as? DateHintItem) ?: return
            // Uses the NORMAL date format.
            val text = StringUtils.getNiceDate(dateTextView.context, item.date, false, DateFormatType.NORMAL)
            dateTextView.text = text
        }
    }

    /**
     * View type 2. Sameness is decided by equality of the messages, while content is decided by
     * the container name.
     */
    class MessageListItem(groupId: String, val container: String, val messages: MessageContainer): GroupItem(2, groupId) {
        override fun isItemSame(other: ConnectionItemState): Boolean {
            return other is MessageListItem && other.messages == messages
        }

        override fun isContentSame(other: ConnectionItemState): Boolean {
            return super.isContentSame(other) && other is MessageListItem && other.container == container
        }
    }
    class MessageListViewHolder(itemView: CustomListView): ConnectionItemHolder(itemView) {
        override fun bind(node: ConnectionItemState) {
            val item = (node as? MessageListItem) ?: return
            // A new adapter is built on each bind, styled by the MessageMapping container named by
            // item.container.
            val listAdapter = ViewListAdapter<MessageContainer>(itemView.context, MessageMapping.getInstance(itemView.context).getContainer(item.container), item.messages)
            val listView = itemView as CustomListView
            listView.setAdapter(listAdapter)
            listView.setOnItemClickListener(JourneyMessageClickListener(listView.context))
            // An empty adapter hides the whole list view.
            ViewUtils.setVisible(listView, listAdapter.getCount() > 0)
        }
    }

    /**
     * View type 5, created by updateGroup only when the result has no connections.
     */
    class ErrorItem(groupId: String, val message: CharSequence): GroupItem(5, groupId)
    class ErrorViewHolder(itemView: TextView): ConnectionItemHolder(itemView) {
        override fun bind(node: ConnectionItemState) {
            val item = (node as? ErrorItem) ?: return
            (itemView as TextView).text = item.message
        }
    }

    /**
     * View type 13. noteVisible, once true, is never reset by updateGroup.
     */
    class FooterItem(groupId: String?): GroupItem(13, groupId) {
        var searchButtonVisible: Boolean = false
        var messages: MessageContainer? = null
        var noteVisible: Boolean = false
        var penaltyEditorVisible: Boolean = false
        /** Shows the progress row below the list while connections are loaded. */
        var showFooterLoadingEnabled: Boolean = false
    }
    /**
     * adapter is passed to the penalty editor when it is created.
     */
    class FooterViewHolder(itemView: ViewGroup, viewModel: ConnectionOverviewViewModel, val adapter: ConnectionOverviewAdapter): ConnectionItemHolder(itemView) {
        /**
         * The click always goes to viewModel.searchOffline; bind only changes the button's
         * visibility.
         */
        private val searchButton: View = itemView.findViewById<View>(SpfR.id.button_search_offline).apply { setOnClickListener { viewModel.searchOffline() } }
        private val messageList: CustomListView = itemView.findViewById<CustomListView>(SpfR.id.rt_lower_message_list)
        /**
         * The note text is set once here; bind only toggles visibility.
         */
        private val noteView: TextView = itemView.findViewById<TextView>(SpfR.id.text_note).apply { text = StringUtils.getOverviewNoteText(itemView.context) }
        /**
         * Remains null until a bind sees penaltyEditorVisible set.
         */
        private var penaltyEditor: BarGraphRatingEditor? // created when penalty editor is necessary

        init {
            penaltyEditor = null
        }

        override fun bind(node: ConnectionItemState) {
            val item = (node as? FooterItem) ?: return
            ViewUtils.setVisible(searchButton, item.searchButtonVisible)
            // The footer progress view is looked up again on every bind.
            ViewUtils.setVisible(itemView.findViewById(SpfR.id.progress_connection_overview_footer), item.showFooterLoadingEnabled)
            messageList.bindMessages(item.messages, "ConnectionOverviewFooter")
            ViewUtils.setVisible(noteView, item.noteVisible)
            // The null check keeps the stub from being inflated twice. After inflate() the stub is
            // no longer in the hierarchy, so a second lookup would fail.
            if (item.penaltyEditorVisible && penaltyEditor == null) {
                // inflate editor
                val stub: ViewStub = itemView.findViewById(SpfR.id.signet_penalty_editor)
                stub.layoutResource = R.layout.haf_signet_penalty_editor
                stub.inflate()
                penaltyEditor = BarGraphRatingEditor(itemView as ViewGroup, adapter)
            }
            // Later binds only switch visibility, hiding the editor with GONE rather than removing
            // it.
            penaltyEditor?.let { it.penaltyEditorView.visibility = if (item.penaltyEditorVisible) View.VISIBLE else View.GONE }
        }

    }

    /**
     * Group nodes that updateGroup searches by groupId; the first match wins.
     */
    val items = mutableListOf<GroupItem>()
    var rootNode: GroupItem? = null
    var headerNode: OfflineHeaderItem? = null
    var footerNode: FooterItem? = null
    internal var groupSummaries: Observer<GroupMetrics>? = null
    /**
     * Passed as changesTo into every ConnectionItem that updateGroup creates.
     */
    var highlightedIndex: Int? = null
    var tariffClickListener: ((TariffFare, TariffData, View, Connection) -> Unit)? = null
    /**
     * Read once at construction; when true, updateGroup inserts a type 14 divider between
     * connections of the same day.
     */
    private val dividersEnabled = context.resources.getBoolean(SpfR.bool.haf_dividers_enabled)
    /**
     * Read only when a connection holder is created, so changing it later affects only new
     * holders.
     */
    var showTariffBoxes: Boolean = true
    /**
     * Keyed by group id; registering the same id again replaces the map entry.
     */
    internal val observedGroups = hashMapOf<String,Observer<ConnectionResultState>>()

    /**
     * Walks the tree depth first and calls action on a connection before descending into its own
     * children.
     */
    fun forEachConnection(node: ConnectionItemState, action: (ConnectionItem) -> Unit) {
        for (it in node.children) {
            if (it is ConnectionItem) action(it)
            forEachConnection(it, action)
        }
    }

    /** Shows the penalty editor in the footer (menu action of the overview). */
    fun showPerlPenaltyEditor() {
        // When there is no footer node nothing is set, but refresh() still runs.
        footerNode?.penaltyEditorVisible = true
        refresh()
    }

    fun observeGroup(groupId: String) {
        // Each emission rebuilds the group's children and then refreshes, for as long as
        // lifecycleOwner allows observation.
        val liveData = viewModel.getGroupMetrics(groupId)
        val observer = Observer<ConnectionResultState> { state ->
            updateGroup(groupId, state)
            refresh()
        }
        observedGroups[groupId] = observer
        liveData.observe(lifecycleOwner, observer)
    }

    /**
     * Puts the state of a group's search into the tree below the group's node: the offline flag and
     * messages of the header and footer, the loading row, earlier/later buttons, the error, date
     * headers, dividers and one item a connection. An unknown group id leaves everything as it is.
     */
    fun updateGroup(id: String, reqSearch: ConnectionResultState) {
        val node = items.firstOrNull { it.groupId == id } ?: return
        // Elvis binds tighter than &&, so a null location counts as not offline. The flag is set
        // only for an offline result under the HYBRID search method.
        headerNode?.offlineVisible = reqSearch.location?.isOfflineResult() ?: false &&
                TalnolorAppConfig.instance.getSearchMethod() == MainConfig.SearchMethod.HYBRID
        // The result's location is the message source for the upper, lower and footer lists alike.
        headerNode?.upperMessages = reqSearch.location
        headerNode?.lowerMessages = reqSearch.location
        footerNode?.let { footer ->
            footer.messages = reqSearch.location
            // The note is only ever switched on here.
            if (footer.messages != null) footer.noteVisible = true
        }

        // Children are collected in display order: loading row, upper buttons, error, then date
        // headers with dividers and connections, then lower buttons.
        val itemState = ArrayList<ConnectionItemState>()
        // The loading row is added only for groups other than the header node.
        if (node != headerNode && reqSearch.loaded) {
            // View type 4 is the loading row.
            itemState.add(GroupItem(4, id))
        }
        // Defaults to true, which means no buttons above the list.
        val scrollBtnsOnlyAtEnd = TalnolorAppConfig.instance.getBoolean("OVERVIEW_SCROLLBUTTONS_ONLY_BELOW_LIST", true)
        val location = reqSearch.location
        // In compact mode both flags are false, so no scroll buttons are added at all.
        val canScrollBack = !isCompact && location != null && location.canScrollBackward()
        val canScrollForward = !isCompact && location != null && location.canScrollForward()
        // Type 6 buttons appear above the list only when buttons may be shown above it and
        // backward scrolling is possible.
        if (!scrollBtnsOnlyAtEnd && canScrollBack) {
            itemState.add(ScrollButtonsItem(6, id, !reqSearch.loaded))
        }

        // The error is read without being consumed. A completed search without connections gives
        // an error text even without an error event.
        var error: CharSequence? = reqSearch.errorEvent?.peekContent()?.let { ErrorMessageFormatter.formatErrorForOutput(context, it) }
        // A completed search with no location, or with zero connections, gets the no-connection
        // text.
        if (error == null && reqSearch.state === ConnectionResultState.CompletionState.COMPLETE && (location == null || location.connectionCount == 0)) {
            error = context.getString(SpfR.string.haf_no_connection)
        }
        // An error is shown only when there are no connections; with connections present, even a
        // real error event is left out.
        if (error != null && (location == null || location.connectionCount == 0)) {
            itemState.add(ErrorItem(id, error))
        }

        if (location != null) {
            val requestParams = location.requestParams
            // Arrival sorting, or automatic sorting of an arrival search, groups by arrival date.
            val sorted = location.sortType === TalnolorDataTypes.ConnectionSortType.TIME_ARRIVAL ||
                    (location.sortType === TalnolorDataTypes.ConnectionSortType.TIME_AUTO && !requestParams.departure)
            // lastConnectionsPerDate counts the connections under lastDateHeader.
            var lastDateHeader: DateHeaderItem? = null
            var lastConnectionsPerDate = 0
            var isContinuedConn = false
            location.connections.forEachIndexed { index, connection ->
                // A new date header starts whenever the date changes; the finished header gets its
                // count here and after the loop.
                if (lastDateHeader == null || lastDateHeader!!.date.format("yyyyMMdd") != lastDateHeader!!.computeDateFor(connection).format("yyyyMMdd")) {
                    lastDateHeader?.connectionCount = lastConnectionsPerDate
                    lastConnectionsPerDate = 0
                    lastDateHeader = DateHeaderItem(id, connection, sorted)
                    itemState.add(lastDateHeader!!)
                } else if (dividersEnabled) {
                    // Dividers go only between connections of the same day, never directly after a
                    // header.
                    itemState.add(ConnectionItemState(14))
                }
                lastConnectionsPerDate++
                // With the master connection first, entries 0 and 1 are flagged.
                if (index == 0 && connection.id == "MASTERCON-0") {
                    // The id is compared as it stands. The flag reaches ConnectionItem as
                    // showSotHint and stays set until index 2.
                    isContinuedConn = true
                }
                if (index == 2) {
                    isContinuedConn = false
                }
                // The same value is used for every connection as expandedDetails.
                val hasOptions = requestParams.getOptions() != null
                // selectedIndex becomes changesFrom, and highlightedIndex becomes changesTo. The
                // fare lambda always yields null here.
                itemState.add(ConnectionItem(id, connection, requestParams, hasOptions, isContinuedConn, location.selectedIndex, highlightedIndex) { null })
            }
            // Closes the count of the last day, which the loop never reaches.
            lastDateHeader?.connectionCount = lastConnectionsPerDate
        }

        if (canScrollForward) {
            // Type 11 is used when buttons are only allowed below the list and backward scrolling
            // is possible; otherwise type 10. If only backward scrolling is possible while buttons
            // are limited to below the list, no buttons are added.
            itemState.add(ScrollButtonsItem(if (scrollBtnsOnlyAtEnd && canScrollBack) 11 else 10, id, !reqSearch.loaded))
        }
        // Replaces the node's whole child list with the newly built one.
        node.setChildren(itemState)
    }

    /**
     * Each view type maps to one layout; 12 and any number not listed throw.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            // empty placeholder view
            0 -> ConnectionItemHolder(View(parent.context))
            1 -> OfflineHeaderViewHolder(inflater.inflate(R.layout.haf_view_connection_overview_header, parent, false) as ViewGroup)
            2 -> MessageListViewHolder(inflater.inflate(R.layout.haf_view_connection_overview_messages, parent, false) as CustomListView)
            3 -> GroupHeaderViewHolder(inflater.inflate(R.layout.haf_view_connection_overview_group_header, parent, false), viewModel)
            4 -> ConnectionItemHolder(inflater.inflate(R.layout.haf_view_connection_overview_loading, parent, false))
            5 -> ErrorViewHolder(inflater.inflate(R.layout.haf_view_connection_overview_error, parent, false) as TextView)
            6 -> ScrollButtonsViewHolder(inflater.inflate(R.layout.haf_view_connection_scroll_buttons_above, parent, false), viewModel)
            7 -> DateHintViewHolder(inflater.inflate(R.layout.haf_view_connection_overview_date_hint, parent, false))
            8 -> DateHeaderViewHolder(inflater.inflate(R.layout.haf_view_connection_date, parent, false) as TextView)
            // The compact flag doubles as the interval push switch of the connection view.
            9 -> ConnectionViewHolder(
                    itemView = inflater.inflate(R.layout.haf_view_connection_overview_connection, parent, false),
                    intervalPushEnabled = isCompact,
                    connectionClickListener = connectionClickListener,
                    externalLinkClickListener = externalLinkClickListener,
                    tariffBoxClickListener = { _, tariffFare, tariffData, view, connection -> tariffClickListener?.invoke(tariffFare, tariffData, view, connection)},
                    showTariffBoxes = showTariffBoxes
            )
            10 -> ScrollButtonsViewHolder(inflater.inflate(R.layout.haf_view_connection_scroll_buttons_below, parent, false), viewModel)
            11 -> ScrollButtonsViewHolder(inflater.inflate(R.layout.haf_view_connection_scroll_buttons, parent, false), viewModel)
            // The footer holder gets this adapter for the penalty editor.
            13 -> FooterViewHolder(inflater.inflate(R.layout.haf_view_connection_overview_footer, parent, false) as ViewGroup, viewModel, this)
            14 -> ConnectionItemHolder(inflater.inflate(SpfR.layout.haf_divider_horizontal, parent, false))
            else -> throw IllegalStateException("unknown viewType")
        }
    }

    companion object {
        /**
         * Searches only the grandchildren of rootNode, so connections nested deeper are not found.
         */
        @JvmStatic
        fun refreshConnection(adapter: ConnectionOverviewAdapter, connection: Connection?) {
            val root = adapter.rootNode
            val items = mutableListOf<ConnectionItemState>()
            // forEach yields Unit, so the elvis returns only when rootNode or its children are
            // null.
            root?.children?.forEach { items.addAll(it.children) } ?: return
            // Matches by equality rather than identity, and the first match wins; no match
            // returns.
            val connectionItem = items.asSequence().filterIsInstance<ConnectionItem>().firstOrNull { it.connection == connection } ?: return
            // When the item is not in displayedItems, indexOf gives -1 and nothing is notified.
            val index = adapter.displayedItems.indexOf(connectionItem)
            if (index >= 0) adapter.notifyItemChanged(index)
        }
    }
}

/**
 * Shows [messages] in this list, styled by the MessageMapping container [container]; the list is
 * hidden when there is nothing to show.
 */
private fun CustomListView.bindMessages(messages: MessageContainer?, container: String) {
    // A fresh adapter is built on each call, so a rebind replaces the list content.
    val listAdapter = ViewListAdapter<MessageContainer>(context, MessageMapping.getInstance(context).getContainer(container), messages)
    setAdapter(listAdapter)
    ViewUtils.setVisible(this, listAdapter.getCount() > 0)
}
