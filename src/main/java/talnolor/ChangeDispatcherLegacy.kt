/*
 * Two functions route a changed value to a target chosen by an integer selector, casting target
 * and value to the types each branch expects. Most branches store the value on a screen or adapter
 * and then refresh it. The largest branch builds the shortcut buttons of the mobility map the
 * first time it runs and afterwards keeps the existing buttons in step with the filter groups. In
 * the first function any unmatched selector falls into the else branch and is treated as an RSS
 * channel list; the second function ignores kinds it does not list.
 */
package talnolor

// Branches of ChangeDispatcher that no caller in the tree reaches (its callers use kinds 0, 5, 6,
// 16 and 19); the classes they use exist nowhere in the tree (another version). Moved here as they
// stood. Out of the build (README).
@Suppress("unused")
private fun changeDispatcherLegacy(selector: Int, target: Any, value: Any?) {
    when (selector) {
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
                // The whole list is replaced and the adapter is told that everything changed.
                adapter.items = value as List<ListEntry>?
                adapter.notifyDataSetChanged()
                return
            }

            9 -> {
                (target as MarkerFocusController).update()
                return
            }

            12 -> {
                (target as ExpiryIndicator).update()
                return
            }

            15 -> {
                //MobilityMapShortcutView-> Creates the shortcut buttons once, afterwards updates the existing ones
                val filterDefinitions = value as QuickSelectionState
                val mobilityMapShortcutView = target as MobilityMapShortcutView
                val config = mobilityMapShortcutView.viewModel.mapConfig.value
                // Nothing happens unless the map config exists and its mobility configuration is
                // present and enabled.
                if (config != null && config.mobilityMapConfiguration != null && config.mobilityMapConfiguration.enabled) {
                    var identifier: Int
                    var identifier2: Int
                    // With no children yet, one toggle button is inflated for each group marked as
                    // a shortcut.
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
                                // The tag holds the group itself, so later updates can compare it
                                // by identity.
                                complexToggleButton.tag = filterGroup
                                complexToggleButton.isChecked = filterGroup.isGroupEnabled
                                complexToggleButton.setOnCheckedChangeListener(
                                    mobilityMapShortcutView.checkedChangeListener
                                )
                                complexToggleButton.setOnClickListener(
                                    MobilityMapShortcutView.QuickFilterClickListener()
                                )
                                if (filterGroup.nameKey != null) {
                                    // The name key is looked up by name as a string resource in
                                    // the app's package. getIdentifier returns 0 when nothing
                                    // matches, and then the text is cleared.
                                    identifier = mobilityMapShortcutView.getContext().getResources().getIdentifier(
                                        filterGroup.nameKey,
                                        "string",
                                        mobilityMapShortcutView.getContext().getApplicationInfo().packageName
                                    )
                                } else {
                                    identifier = 0
                                }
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
                                // The image is set only when the drawable is found; otherwise the
                                // inflated layout's image stays.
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
                        // If no group is a shortcut, the view gets no children and its visibility
                        // is changed, so the next call takes this first-run path again.
                        if (mobilityMapShortcutView.getChildCount() <= 0) {
                            mobilityMapShortcutView.setVisibility(8)
                            return
                        }
                        return
                    }
                    // On later calls, groups and children are walked together. childIndex advances
                    // only for shortcut groups, which matches the order in which buttons were
                    // added. For example, groups [A shortcut, B not, C shortcut] pair child 0 with
                    // A and child 1 with C.
                    val size = filterDefinitions.groups.size
                    var childIndex = 0
                    var groupIndex = 0
                    while (groupIndex < size) {
                        val filterGroup2: QuickSelectionGroup = filterDefinitions.groups[groupIndex]
                        // Past the last child getChildAt returns null, which fails the type check,
                        // so surplus groups are skipped.
                        val childAt = mobilityMapShortcutView.getChildAt(childIndex)
                        if (filterGroup2.shortcut && (childAt is ComplexToggleButton)) {
                            // A button is updated only when its tag is not the same group instance
                            // (!==), so an unchanged group costs nothing.
                            if (childAt.getTag() as QuickSelectionGroup? !== filterGroup2) {
                                childAt.tag = filterGroup2
                                mobilityMapShortcutView.setButtonDescription(
                                    childAt,
                                    if (filterGroup2.talkbackKey != null) filterGroup2.talkbackKey else filterGroup2.nameKey,
                                    filterGroup2.isGroupEnabled
                                )
                                // The checked-change listener is detached while isChecked is set,
                                // so this change made by code does not reach the user listener.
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
                    departureAdapter.departures = result.data
                    departureAdapter.notifyDataSetChanged()
                    return
                }
                return
            }

            24 -> {
                //BookingOverviewScreen-> Passes the received text on
                val text = value as String
                (target as BookingOverviewScreen).updateText(text)
                return
            }

            26 -> {
                //TrainSearchScreen-> Shows the details of the matching journey, if configured
                val matchingJourney = value as MatchingJourney
                // Details open only when TRAINSEARCH_INSTANT_DETAILS is set, which it is by
                // default.
                if (MainConfig.instance.getBoolean("TRAINSEARCH_INSTANT_DETAILS", true)) {
                    (target as TrainSearchScreen).showJourneyDetails(matchingJourney, true)
                    return
                }
                return
            }

            28 -> {
                //ContentListAdapter-> Stores the received list and refreshes the adapter
                val items = value as List<ContentItem>
                val contentListAdapter = target as ContentListAdapter
                // The list is stored before refresh so the refresh sees the new items.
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

// Branches of ChangeDispatcher that no caller in the tree reaches (its callers use kinds 0, 5, 6, 16);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun changeDispatcherLegacyBranches(kind: Int, target: Any?, value: Any?) {
    // Kinds other than 7, 20 and 27 do nothing.
    when (kind) {
            7 -> {
                //RequestOptionsScreen-> update the options button and the swipe state of the option descriptions
                val screen = target as RequestOptionsScreen
                // A null value counts as inactive. The active state sets both the button's
                // activation and which of the two descriptions it gets.
                val active = (value as Boolean?) == true
                screen.optionsButton.isActivated = active
                screen.optionsButton.contentDescription = if (active)
                    screen.getString(R.string.haf_descr_options_extended_search_options_checked)
                else
                    screen.getString(R.string.haf_descr_options_extended_search_options)
                val descriptionView = screen.optionDescriptionView
                if (descriptionView != null) {
                    // Swipe-to-delete on the option descriptions is on only while options are
                    // active and REQUEST_OPTION_SWIPE_TO_DELETE is set; it is off by default.
                    descriptionView.setSwipeEnabled(
                        active && MainConfig.instance.getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false)
                    )
                }
                return
            }

            20 -> {
                //TariffSearchScreen-> Shows the selected destination
                val screen = target as TariffSearchScreen
                val location = value as Location
                val destinationView = screen.destinationView
                // Text and description are each set only when the destination view exists. The
                // description string is formatted with the location name.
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

            27 -> {
                //SnackbarHostScreen-> Displays a snackbar for the received message
                val screen = target as TalnolorScreen
                val message = value as SnackbarMessage?
                if (message != null) {
                    val snackbar = SnackbarUtils.createSnackbar(
                        screen.requireActivity().findViewById(android.R.id.content),
                        message.text,
                        message.duration
                    )
                    // The action is set and the optional callback is attached before show, so the
                    // callback receives the snackbar's show and dismiss events.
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

    }
}
