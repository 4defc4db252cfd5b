/*
 * Dispatches on an integer kind: each branch casts the target and value to the types it expects,
 * then pushes the value into a list adapter, screen state, view or map model. The kinds are split
 * over three private functions, each with one `when`, and no branch calls into another. The casts
 * are unchecked, so a kind passed with the wrong target type fails with a ClassCastException.
 */
package talnolor

// Out of the build (README).

// Branches of SourceObserver that no caller in the tree reaches (its callers use kinds 0, 1, 13);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun sourceObserverLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            4 -> {
                val screen = target as ItemListScreen
                val list = value as List<Nothing>
                val adapter = screen.adapter
                // Locking on the adapter keeps its item list from being read or replaced by
                // another synchronized caller halfway through the swap.
                synchronized(adapter) {
                    val newItems = ArrayList(list)
                    // The diff is computed before the items are cleared, because it compares the
                    // old items with the new copy; with true, moved items are detected as moves
                    // rather than removals and inserts.
                    val diff = DiffUtil.calculateDiff(ItemListScreen.DiffCallback(adapter.items, newItems), true)
                    adapter.items.clear()
                    adapter.items.addAll(newItems)
                    diff.dispatchUpdatesTo(adapter)
                }
            }
            6 -> {
                val screen = target as EntryListScreen
                // The list is stored on the screen as given, null included, before the adapter
                // copies it in with a non-null assertion.
                val list = value as List<Nothing>?
                screen.entries = list
                val adapter = screen.entryAdapter
                adapter.entries.clear()
                adapter.entries.addAll(list!!)
            }
            22 -> {
                (target as EventRelay.RelayValue).update()
            }
            25 -> {
                val screen = target as TariffDetailsScreen
                val message = value as String?
                val state = screen.infoState
                if (state != null) {
                    state.message = message
                    state.update()
                }
                val current = screen.infoState
                // The toast needs all four conditions: an info state, toasts enabled on it, and a
                // non-null, non-empty message. A null state still skips the message update above
                // but only suppresses the toast here.
                if ((current != null && current.isToastEnabled) && (message != null && message.length > 0)) {
                    UiUtils.showToast(screen.requireContext(), message)
                }
            }
    }
}

// Branches 7, 9, 11, 12, 14, 17, 23, 24, 26 of SourceObserver (K4, 15:3x): no caller in the tree
// reaches them (callers use kinds 0, 1, 13). 7, 24, 26 use classes that exist nowhere (RssFeed,
// ConnectionListScreen2, ConnectionData, ConnectionRequest, TariffGroups, TariffOverviewAdapter,
// BookingLocation); 9 needs StationTableResultAdapter's edit mode and LoadingController (nowhere);
// 11, 12, 14, 17, 23 call members the tree's classes lack (MapViewModel.updateMapContent,
// FloorChooserView.floorAdapter/floorState, LiveMapController.update,
// DefaultMapContent.trafficEnabled/updateLayers, TariffInfoBoxViewModel.selectedData/refresh): another
// version's shapes. Moved here as they stood.
@Suppress("unused")
private fun sourceObserverLegacyBranches2(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            7 -> {
                val view = target as HomeModuleRssView
                val feed = value as RssFeed?
                if (view.isActive) {
                    // The feed is only read while the view is active, and it is asserted non-null
                    // there.
                    view.channelName = feed!!.channel.name
                    view.pagerAdapter.setFeed(feed)
                    view.showLoading(false)
                    view.showFeed(feed)
                    // In right-to-left layouts the pager is moved to its last page; with 5 pages
                    // that is index 4.
                    if (AppUtils.isRtl(view.context)) {
                        view.viewPager.currentItem = view.pagerAdapter.itemCount - 1
                    }
                }
            }
            9 -> {
                val screen = target as StationTableResultScreen
                val enabled = value as Boolean?
                screen.isEditMode = enabled ?: false
                val adapter = screen.adapter
                val editMode = screen.isEditMode
                val callback = ScreenCallback(screen, 6)
                // The adapter's items are set again only when its edit mode actually changes; the
                // loading controller, the refresh and the screen update run in every case.
                if (adapter.isEditMode != editMode) {
                    adapter.isEditMode = editMode
                    adapter.editCallback = callback
                    adapter.setItems(adapter.items)
                }
                val controller = adapter.loadingController
                controller.update(controller.current, editMode)
                adapter.refresh()
                screen.updateUi()
            }
            11 -> {
                (target as MapViewModel).updateMapContent()
            }
            12 -> {
                val view = target as FloorChooserView
                val floors = value as List<Nothing>?
                val adapter = view.floorAdapter
                adapter.floors = floors ?: ArrayList()
                adapter.update()
                val state = view.floorState
                // The chooser is shown only for two or more floors: a null list or a single floor
                // hides it.
                ViewUtils.setVisible(view, !(state.floors.value == null || state.floors.value.size < 2))
            }
            14 -> {
                (target as LiveMapController).update()
            }
            17 -> {
                val content = target as DefaultMapContent
                content.trafficEnabled = value as Boolean?
                content.updateLayers()
            }
            23 -> {
                val model = target as TariffInfoBoxViewModel
                val entry = value as TariffEntry
                model.selectedData.value = entry.data
                model.refresh()
            }
            24 -> {
                val screen = target as ConnectionListScreen2
                val pair = value as Pair<*, *>?
                if (pair != null) {
                    val connection = pair.first as ConnectionData?
                    val request = pair.second as ConnectionRequest?
                    if (connection != null) {
                        // Without a tariff, recycler or adapter, the tariff list is left as it is,
                        // but the connection view below is still updated.
                        if (screen.recyclerView != null && screen.tariffAdapter != null) {
                            val tariff = connection.tariff
                            if (tariff != null) {
                                val groups = TariffGroups.build(screen.requireContext(), tariff, connection)
                                val adapter = screen.tariffAdapter
                                val overview = TariffOverviewAdapter.Overview(tariff.infos, groups)
                                // The items are ordered as overview header extras, then per group
                                // an optional title, group header extras, one item per entry,
                                // group footer extras and a spacer, then overview footer extras
                                // and a last spacer. Two untitled groups with 3 and 1 entries give
                                // 3+1 entry items and 3 spacers besides the custom items.
                                val items = ArrayList<TariffOverviewAdapter.Item>()
                                adapter.addCustomItems(items, overview, "TariffOverviewHeader")
                                for (group in groups) {
                                    val title = group.title
                                    if (title != null) {
                                        items.add(adapter.TitleItem(title))
                                    }
                                    adapter.addCustomItems(items, group, "TariffOverviewGroupHeader")
                                    for (entry in group.entries) {
                                        items.add(adapter.EntryItem(group, entry))
                                    }
                                    adapter.addCustomItems(items, group, "TariffOverviewGroupFooter")
                                    items.add(adapter.SpacerItem())
                                }
                                adapter.addCustomItems(items, overview, "TariffOverviewFooter")
                                items.add(adapter.SpacerItem())
                                adapter.items = items
                                screen.tariffAdapter.notifyDataSetChanged()
                            }
                        }
                        val connectionView = screen.connectionView
                        connectionView?.setConnection(request, connection)
                    }
                }
            }
            26 -> {
                val fragment = target as BookingDetailsFragment
                val marker = value as Marker3?
                val locations = ArrayList<Location>()
                if (marker != null) {
                    val start = marker.start as BookingLocation?
                    if (start != null) {
                        val location = fragment.toLocation(start)
                        locations.add(location)
                        location.setName("location_start")
                        location.setIconName("location_start")
                        val startModel = fragment.mapViewModel
                        startModel?.addToMapAsync(location)
                    }
                }
                if (marker != null) {
                    val destination = marker.target as BookingLocation?
                    if (destination != null) {
                        val location = fragment.toLocation(destination)
                        locations.add(location)
                        location.setName("location_target")
                        location.setIconName("location_target")
                        val targetModel = fragment.mapViewModel
                        targetModel?.addToMapAsync(location)
                    }
                }
                val model = fragment.mapViewModel
                if (model != null) {
                    val builder = ZoomPositionBuilder()
                    val points = ArrayList<GeoPoint>()
                    // Locations without a geo point are skipped, so the zoom bounds only cover the
                    // points that exist.
                    for (location in locations) {
                        val geoPoint = location.geoPoint ?: continue
                        points.add(geoPoint)
                    }
                    // This runs whenever the map model exists, also when the marker is null and
                    // the point list is empty.
                    model.setZoomPosition(builder.setBoundsValue(*points.toTypedArray()))
                }
            }
    }
}

// Branch 10 of SourceObserver: no caller reaches it, LoadingController exists nowhere in the tree
// (another version). Moved here as it stood (K4).
@Suppress("unused")
private fun sourceObserverLegacyBranches3(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            // Kind 10 only asks the target to refresh; the value is not used.
            10 -> {
                (target as LoadingController).refresh()
            }
    }
}
