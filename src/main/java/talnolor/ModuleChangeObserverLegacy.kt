package talnolor

import de.talnolor.utils.ClientInfoUtils

// Lines of ModuleChangeObserver whose branches no caller in the tree reaches and whose classes exist nowhere in
// the tree (another version), moved here as they stood. Out of the build (README).
@Suppress("unused")
private fun moduleChangeObserverLegacy(kind: Int, target: Any?, argument: Any?) {
    when (kind) {

 * branch is treated as the return-trip date screen.

                val flag = LocationScreen.showFilterOptions

                    val flag = LocationInfoFragment.tariffListMode

                    headerMessageSource.setLocation(location)
                    headerMessageSource.updateOutputList()
                    ViewUtils.setVisible(headerContainer, headerMessageSource.messageCount > 0)

                    synchronized(adapter) {
                        adapter.setLocation(location)

                    ScreenHelper.getHost(this).refresh()

                    mapsAdapter.plans = plans
                    mapsAdapter.notifyDataChanged()

                        ScreenHelper.getHost(this).refresh()

                        mapViewModel?.let { mapViewModel ->
                            mapViewModel.setStation(location)
                            mapViewModel.centerOnStation(location, false)
                        }

                    tariffViewModel.tariffResult.postValue(LoadResult(tariffs, null))

                val flag = StationTableResultScreen.argsFactory

                        ClientInfoUtils.evaluateServersideClientInfo(context, ClientInfoState.Status.DENIED, null)

            7 -> {
                val target = target as LoadingController
                val value = value as Boolean?
                target.updateLoadingState()
            }

            9 -> {
                val target = target as LocationListFlyout
                val value = value as List<Location>?
                target.run {
                    // The error message is only shown while there is nothing to list
                    listView?.findViewById<TextView>(de.talnolor.android.map.R.id.text_error_message)?.let {
                        // The error text is visible exactly when the list is null or empty.
                        it.visibility = if (value.isNullOrEmpty()) View.VISIBLE else View.GONE
                    }
                    // A null list clears the displayed items. No callback is needed after the list
                    // is committed.
                    adapter.differ.submitList(value, null)
                }
            }
            10 -> {
                val target = target as WalkDirectionsFlyout
                val value = value as CameraEvent
                target.run {
                    val cameraCenter = value.center
                    // Without a camera center, the recenter button is left as it is.
                    if (cameraCenter != null) {
                        // Offer recentering once the camera zoomed or moved away from the last position
                        var showRecenter =
                            value.zoom != lastZoom || (lastPosition?.let { p ->
                                val lat =
                                    abs(cameraCenter.latitudeE6 - p.latitudeE6)
                                val lon =
                                    abs(cameraCenter.longitudeE6 - p.longitudeE6)
                                // Coordinates are in degrees times 1e6, so 50 is 0.00005 degrees,
                                // roughly 5.5 m of latitude. With no lastPosition, only a zoom
                                // change shows the button.
                                lat > 50 || lon > 50
                            } == true)
                        recenterButton?.animate()?.alpha(if (showRecenter) 1f else 0f)
                            ?.setListener(RecenterAnimatorListener(showRecenter, this))
                            ?.start()
                    }
                }
            }
            11 -> {
                val target = target as ListConverter<HistoryTreeElement, *>
                target.run {
                    // A null search request list is passed to convert as is.
                    postItems(convert(value as List<SearchRequest>?))
                }
            }
            12 -> {
                val target = target as EnableToggle
                val value = value as Boolean?
                target.run {
                    // Acts only on a change. A value differing from currentValue must be non-null
                    // here. Disabling calls only onDisabled, while enabling calls onEnabled and
                    // then onChanged.
                    if (value != currentValue) {
                        currentValue = value
                        if (!value!!) {
                            onDisabled.invoke(view)
                        } else {
                            onEnabled.invoke(CollectionUtils.toList(view))
                            onChanged.invoke(view)
                        }
                    }
                }
            }

                val value = value as List<*>?
                target.run {
                    adapter.let {
                        // Fresh lists on every change; the observed value itself is not read, the
                        // groups come from NetworkMapManager.
                        it.items = LinkedList()
                        it.groupIndices = LinkedList()
                        NetworkMapManager.getInstance(it.context).groups.value?.let { m ->
                            for (entry in m.entries) {
                                // With a filterPrefix set, only group keys starting with it are
                                // listed.
                                if (it.filterPrefix != null && !entry.key.startsWith(it.filterPrefix!!)) {
                                    continue
                                }
                                // Each group header is followed by its plans, and its index is
                                // kept in groupIndices. For example, groups with 2 and 3 plans
                                // give items [G1, p, p, G2, p, p, p] and groupIndices [0, 3].
                                if (it.showGroups) {
                                    it.items.add(entry.value)
                                    it.groupIndices.add(it.items.size - 1)
                                }
                                it.items.addAll(
                                    NetworkMapManager.getPlans(
                                        it.context, entry.key, null
                                    )
                                )
                            }
                        }
                    }
                    adapter.notifyDataSetChanged()
                }

            }
            15 -> {
                val target = target as LiveMapToggleBase
                val value = value as Order?
                target.updateVisibilityAndToggleState()

                val flag = EmobilBookingDetailsFragment.DEFAULT_INDEX

                    BindingAdapters.BookingStatusBinder(target).bindState(value)

                val flag = EmobilBookingDetailsFragment.DEFAULT_INDEX

                val value = value as OfflineFallbackEvent?

            22 -> {
                val target = target as JourneyListFragment
                val value = value as List<ListEntry<Location>>?
                val adapter = target.adapter
                val oldItems = adapter.items
                // oldItems is the same list instance as adapter.items, so the diff must be
                // computed before the clear below empties it. Computing it afterwards would
                // compare an empty list with itself. Moves are detected too.
                val diff = DiffUtil.calculateDiff(LocationListAdapter.DiffCallback(oldItems, value), true)
                adapter.items.clear()
                if (value != null) {
                    adapter.items.addAll(value)
                }
                diff.dispatchUpdatesTo(LocationListUpdateCallback(adapter, adapter))
            }

                val value = value as List<BaseConnection>?
                target.adapter.update(value)

                val target = target as HistoryListController

            2 -> {
                val target = target as EmergencyContactPageModel
                val value = value as String?
                target.updateTitle()
            }

            else -> {
                val target = target as OutboundDateFragment
                val value = value as RequestParams
                val flag = OutboundDateFragment.ZERO_FLAG
                target.apply {
                    queryParams = value
                    // The footer is shown for the return trip but without its add-return button.
                    // Price and message follow the matrix helper for as long as this screen's
                    // lifecycle allows.
                    returnFooter?.let { footer ->
                        ViewUtils.setVisible(footer, true)
                        ViewUtils.setVisible(footer.addReturnButton, false)
                        matrixHelper.connectedMessage.observe(this) { footer.setMessage(it) }
                        matrixHelper.connectionPrice.observe(this) { footer.setPrice(it) }
                        footer.setBookTicketListener(
                            NewsChannelPushClickHandler(
                                target,
                                19
                            )
                        )
                    }
                    ViewUtils.setVisible(returnTripHeader, true)
                    // The button text is kept when no formatter is set or it yields no text.
                    dateFormatter?.createDateText(value)
                        ?.let { dateTimeButton?.text = it }
                    dateTimeButton?.setOnClickListener(ClickListener())
                    managePassengersText?.text =
                        ManagePassengersDescriptionProvider(
                            value,
                            requireContext(),
                            false
                        ).optionsDescription
                    setTitle(R.string.haf_irishrail_return_trip_title)
                }

            }

    }
}
