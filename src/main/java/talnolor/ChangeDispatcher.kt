package talnolor

import android.view.LayoutInflater
import androidx.constraintlayout.widget.Group
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.MatchingJourney
import de.talnolor.data.rss.RssChannel
import de.talnolor.location.LocationScreen
import de.talnolor.maps.floorchooser.FloorChooserView
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.maps.view.MobilityMapShortcutView
import de.talnolor.spf.R
import de.talnolor.ui.view.ComplexToggleButton
import de.talnolor.utils.StringUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.isItTrue
import de.talnolor.utils.material.SnackbarUtils
import java.util.Locale

/**
 * Selector chooses the branch, and target must have the type that branch casts it to, or onChanged
 * throws ClassCastException.
 */
class ChangeDispatcher(val target: Any, val selector: Int) : ValueChangedListener<Any?> {

    override fun onChanged(value: Any?) {
        when (selector) {
            0 -> {
                //LogResponseFragment-> Shows the received text in the log view, if it exists
                val fragment = target as LogResponseFragment
                // A null text empties the view; without a view the value is dropped.
                val text = value as CharSequence?
                val textView = fragment.logTextView.value
                if (textView != null) {
                    textView.text = text
                }
                return
            }

            1 -> {
                //RequestLogAdapter-> Builds a tree of the log files (fileNames), grouped by day
                val adapter = target as RequestLogAdapter
                // A null array leaves the adapter's current tree unchanged.
                val fileNames = value as Array<String>?
                if (fileNames != null) {
                    val root: ViewHolderAdapter.ConnectionItemState = RequestLogAdapter.LogEntryNode()
                    val entries = fileNames.map { RequestLogAdapter.LogFile(it) }
                    // Entries are sorted before grouping, so day nodes appear in order of their
                    // first entry and times stay sorted within each day.
                    for (entry in entries.sortedWith(LogEntryComparator())) {
                        val time = TalnolorDateTime()
                        time.mutableDateTime.millis = entry.timestamp
                        // This string is the grouping key; two entries share a day node only when
                        // their formatted dates are equal.
                        val day = StringUtils.getNiceDate(adapter.context, time, true, DateFormatType.NORMAL)
                        var dayNode: RequestLogAdapter.LogEntryNode? = null
                        for (child in root.getChildren()) {
                            if (child is RequestLogAdapter.LogEntryNode && child.data as String == day) {
                                dayNode = child
                                break
                            }
                        }
                        if (dayNode == null) {
                            dayNode = RequestLogAdapter.LogEntryNode(1, day)
                            dayNode.setExpanded(false)
                            root.addChild(dayNode, root.getChildren().size, null)
                        }
                        // For example "14:03:27.512".
                        val timeText = time.format("HH:mm:ss.SSS", Locale.getDefault())
                        dayNode.addChild(RequestLogAdapter.LogEntryNode(0, timeText, entry), dayNode.getChildren().size, null)
                    }
                    // Only the first day node is expanded; every other day node was created
                    // collapsed.
                    if (root.getChildren().isNotEmpty()) {
                        root.getChildren()[0].setExpanded(true)
                    }
                    adapter.setRoot(root, false)
                }
                return
            }

            2 -> {
                //LoadableScreen-> Sets the loading state
                (target as LoadableScreen).loadingState.loading = (value as Boolean?) == true
                return
            }

            3 -> {
                (target as MenuItemUpdater).update()
                return
            }

            4 -> {
                val adapter = (target as EntriesFragment).adapter
                // The list may be null and is assigned as received.
                adapter.items = value as List<ListEntry>?
                adapter.notifyDataSetChanged()
                return
            }

            5 -> {
                //MenuAction-> Sets the action visible if the value is true
                (target as MenuAction).setVisible((value as Boolean?).isItTrue())
                return
            }

            6 -> {
                //LocationScreen-> Expands or collapses the station table options
                val screen = target as LocationScreen
                if ((value as Boolean?).isItTrue()) {
                    val options = screen.stationTableOptions
                    options?.expanded = true
                    options?.refresh()
                } else {
                    val options = screen.stationTableOptions
                    options?.expanded = false
                    options?.refresh()
                }
                return
            }

            7 -> {
                //RequestOptionsScreen-> update the options button and the swipe state of the option descriptions
                val screen = target as RequestOptionsScreen
                // A null value counts as inactive.
                val active = (value as Boolean?) == true
                screen.optionsButton.isActivated = active
                screen.optionsButton.contentDescription = if (active)
                    screen.getString(R.string.haf_descr_options_extended_search_options_checked)
                else
                    screen.getString(R.string.haf_descr_options_extended_search_options)
                val descriptionView = screen.optionDescriptionView
                if (descriptionView != null) {
                    // Swiping is enabled only when active and REQUEST_OPTION_SWIPE_TO_DELETE is
                    // set, which defaults to false.
                    descriptionView.setSwipeEnabled(
                        active && MainConfig.instance.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)
                    )
                }
                return
            }

            8 -> {
                (target as LocationSearchScreen).updateResults()
                return
            }

            9 -> {
                (target as MarkerFocusController).update()
                return
            }

            // The value is ignored and the function is called without arguments.
            10 -> {
                (target as Function0<*>).invoke()
                return
            }

            11 -> {
                //FloorChooserView-> Passes the current floors to the adapter
                val floorChooserView = target as FloorChooserView
                // The value is ignored; the view's floors are shown anew.
                floorChooserView.setFloors(floorChooserView.floors)
                return
            }

            12 -> {
                (target as ExpiryIndicator).update()
                return
            }

            13 -> {
                (target as Function1<Any?, *>).invoke(value)
                return
            }

            14 -> {
                //DefaultMapContent-> If the value is true, posts a delayed action of 300ms
                val previewJourneyUpdated = value as Boolean
                val defaultMapContent = target as DefaultMapContent
                if (previewJourneyUpdated) {
                    // The RunnableDispatcher with selector 17 runs on previewHandler after 300 ms.
                    defaultMapContent.previewHandler.postDelayed(
                        RunnableDispatcher(defaultMapContent, 17), 300
                    )
                    return
                }
                return
            }

            15 -> {
                //MobilityMapShortcutView-> Creates the shortcut buttons once, afterwards updates the existing ones
                val filterDefinitions = value as QuickSelectionState
                val mobilityMapShortcutView = target as MobilityMapShortcutView
                val config = mobilityMapShortcutView.viewModel.mapConfig.value
                if (config != null && config.mobilityMapConfiguration != null && config.mobilityMapConfiguration.enabled) {
                    var identifier: Int
                    var identifier2: Int
                    // Buttons are built only while the view has no children; later values only
                    // rebind the existing buttons.
                    if (mobilityMapShortcutView.getChildCount() <= 0) {
                        val fromContext = LayoutInflater.from(mobilityMapShortcutView.getContext())
                        for (filterGroup in filterDefinitions.groups) {
                            if (filterGroup.shortcut) {
                                val complexToggleButton =
                                    fromContext.inflate(
                                        de.talnolor.android.map.R.layout.haf_view_mobilitymap_shortcut_button,
                                        mobilityMapShortcutView,
                                        false
                                    ) as ComplexToggleButton
                                complexToggleButton.tag = filterGroup
                                complexToggleButton.isChecked = filterGroup.isGroupEnabled
                                complexToggleButton.setOnCheckedChangeListener(
                                    mobilityMapShortcutView.checkedChangeListener
                                )
                                complexToggleButton.setOnClickListener(
                                    MobilityMapShortcutView.QuickFilterClickListener()
                                )
                                if (filterGroup.nameKey != null) {
                                    identifier = mobilityMapShortcutView.getContext().getResources().getIdentifier(
                                        filterGroup.nameKey,
                                        "string",
                                        mobilityMapShortcutView.getContext().getApplicationInfo().packageName
                                    )
                                } else {
                                    identifier = 0
                                }
                                // getIdentifier returns 0 when no string exists for nameKey, and
                                // then the text is cleared.
                                if (identifier != 0) {
                                    complexToggleButton.setText(identifier)
                                } else {
                                    complexToggleButton.text = null as CharSequence?
                                }
                                if (filterGroup.imageKey != null) {
                                    identifier2 =
                                        mobilityMapShortcutView.getContext().getResources().getIdentifier(
                                            filterGroup.imageKey,
                                            "drawable",
                                            mobilityMapShortcutView.getContext().getApplicationInfo().packageName
                                        )
                                } else {
                                    identifier2 = 0
                                }
                                // With no drawable found the button keeps its layout image.
                                if (identifier2 != 0) {
                                    complexToggleButton.setImageResource(identifier2)
                                }
                                mobilityMapShortcutView.setButtonDescription(
                                    complexToggleButton,
                                    if (filterGroup.talkbackKey != null) filterGroup.talkbackKey else filterGroup.nameKey,
                                    filterGroup.isGroupEnabled
                                )
                                mobilityMapShortcutView.addView(complexToggleButton)
                            }
                        }
                        // With no shortcut group the view is hidden (8 is GONE).
                        if (mobilityMapShortcutView.getChildCount() <= 0) {
                            mobilityMapShortcutView.setVisibility(8)
                            return
                        }
                        return
                    }
                    val size = filterDefinitions.groups.size
                    var childIndex = 0
                    var groupIndex = 0
                    // childIndex advances only for shortcut groups matched to a toggle button, so
                    // buttons pair in order with shortcut groups, as when they were created.
                    while (groupIndex < size) {
                        val filterGroup2: QuickSelectionGroup = filterDefinitions.groups[groupIndex]
                        val childAt = mobilityMapShortcutView.getChildAt(childIndex)
                        if (filterGroup2.shortcut && (childAt is ComplexToggleButton)) {
                            // Identity, not equality, decides whether a button is rebound, so only
                            // a different group object triggers the update.
                            if (childAt.getTag() as QuickSelectionGroup? !== filterGroup2) {
                                childAt.tag = filterGroup2
                                mobilityMapShortcutView.setButtonDescription(
                                    childAt,
                                    if (filterGroup2.talkbackKey != null) filterGroup2.talkbackKey else filterGroup2.nameKey,
                                    filterGroup2.isGroupEnabled
                                )
                                // The listener is detached while isChecked is set, so restoring
                                // the state does not fire checkedChangeListener as if the user had
                                // toggled it.
                                childAt.setOnCheckedChangeListener(null)
                                childAt.isChecked = filterGroup2.isGroupEnabled
                                childAt.setOnCheckedChangeListener(
                                    mobilityMapShortcutView.checkedChangeListener
                                )
                            }
                            childIndex++
                        }
                        groupIndex++
                    }
                    return
                }
                return
            }

            16 -> {
                //StatusScreen-> Passes the content of the received event to the screen
                val statusEvent = value as StatusEvent<*>?
                if (statusEvent != null) {
                    (target as StatusScreen).showStatus(
                        statusEvent.content.value as StatusInfo
                    )
                }
                return
            }

            17 -> {
                //StatusFlag-> Enabled if the provided number is greater than 0
                val count = value as Int?
                (target as StatusFlag).enabled = count != null && count > 0
                return
            }

            18 -> {
                //DepartureListScreen-> Passes the received departures to the adapter
                val result = value as ResultState<List<DepartureEntry>>?
                if (result != null) {
                    val departureAdapter = (target as DepartureListScreen).adapter
                    // A null result keeps the previous departures.
                    departureAdapter.departures = result.data
                    departureAdapter.notifyDataSetChanged()
                    return
                }
                return
            }

            19 -> {
                //DialAdapter-> Replaces the items with the given list, or clears them if there is none
                val list = value as MutableList<DepartureEntry>?
                if (list == null) {
                    (target as DialAdapter).items.clear()
                } else {
                    (target as DialAdapter).items = list
                }
                (target as DialAdapter).notifyDataSetChanged()
                return
            }

            20 -> {
                //TariffSearchScreen-> Shows the selected destination
                val screen = target as TariffSearchScreen
                // Value must be a non-null Location.
                val location = value as Location
                val destinationView = screen.destinationView
                if (destinationView != null) {
                    destinationView.text = location.name
                }
                val destinationView2 = screen.destinationView
                if (destinationView2 != null) {
                    destinationView2.contentDescription = screen.requireContext()
                        .getString(R.string.haf_descr_tariffsearchscreen_tariff_to, location.name)
                }
                return
            }

            21 -> {
                //BookingDetailsScreen-> Sets up the support button for the given provider and usage state
                val screen = target as BookingDetailsFragment
                val providerAndState = value as Pair<String?, UsageState?>
                val provider = providerAndState.first
                val usageState = providerAndState.second
                val button = screen.supportButton
                if (button != null) {
                    val context = screen.requireContext()
                    // The button is shown (0 is VISIBLE) only when provider, usage state and
                    // URL_SUPPORT are all present; otherwise it is hidden (8 is GONE).
                    if (provider != null && usageState != null && MainConfig.instance.properties.getString("URL_SUPPORT", null) != null) {
                        button.setVisibility(0)
                        val identifier =
                            context.resources.getIdentifier("haf_xbook_provider_$provider", "string", context.packageName)
                        // getIdentifier returns 0 for a missing resource, and the provider name
                        // then falls back to an empty string.
                        val providerNameId: Int? = if (identifier > 0) identifier else null
                        val providerName = providerNameId?.let { context.getString(it) } ?: ""
                        button.text = context.getString(R.string.haf_xbook_support, providerName)
                        val view = if (usageState === UsageState.IN_USE) "DURING_USAGE" else "AFTER_USAGE"
                        val supportUrl: String = UrlBuilder.resolveUrl(
                            context,
                            MainConfig.instance.properties.getString("URL_SUPPORT", "") + "&msp-list=" + provider + "&view=" + view
                        )
                        button.setOnClickListener(MultiClickListener2(supportUrl, button, screen, 2))
                        return
                    }
                    button.setVisibility(8)
                    return
                }
                return
            }

            22 -> {
                //Group-> Makes the Group visible if the value is true
                val group = target as Group
                // This only ever shows the group; false leaves its visibility unchanged.
                if (value as Boolean) {
                    ViewUtils.setVisible(group, true)
                    return
                }
                return
            }

            23 -> {
                //BookingErrorScreen-> Shows an error toast
                val screen = target as BookingScreen
                UiUtils.showToast(screen.context, screen.resources.getString(R.string.haf_xbook_error_operation), 1)
                return
            }

            24 -> {
                //BookingOverviewScreen-> Passes the received text on
                val text = value as String
                (target as BookingOverviewScreen).updateText(text)
                return
            }

            25 -> {
                //SwipeRefreshLayout-> Sets the refreshing state to the received value
                (target as SwipeRefreshLayout).isRefreshing = value as Boolean
                return
            }

            26 -> {
                //TrainSearchScreen-> Shows the details of the matching journey, if configured
                val matchingJourney = value as MatchingJourney
                // Defaults to true when TRAINSEARCH_INSTANT_DETAILS is not configured.
                if (MainConfig.instance.getBoolean("TRAINSEARCH_INSTANT_DETAILS", true)) {
                    (target as TrainSearchScreen).showJourneyDetails(matchingJourney, true)
                    return
                }
                return
            }

            27 -> {
                //SnackbarHostScreen-> Displays a snackbar for the received message
                val screen = target as TalnolorScreen
                // A null message shows nothing.
                val message = value as SnackbarMessage?
                if (message != null) {
                    val snackbar = SnackbarUtils.createSnackbar(
                        screen.requireActivity().findViewById(android.R.id.content),
                        message.text,
                        message.duration
                    )
                    snackbar.setAction(message.actionText, message.actionListener)
                    val callback = message.callback
                    if (callback != null) {
                        snackbar.addCallback(callback)
                    }
                    snackbar.show()
                    return
                }
                return
            }

            28 -> {
                //ContentListAdapter-> Stores the received list and refreshes the adapter
                val items = value as List<ContentItem>
                val contentListAdapter = target as ContentListAdapter
                contentListAdapter.items = items
                contentListAdapter.refresh()
                return
            }

            else -> {
                //RssChannelAdapter-> Submits the new list of channels to the adapter
                val rssChannels = value as List<RssChannel>
                (target as RssChannelAdapter).submitList(rssChannels, null)
            }
        }
    }
}
