package talnolor

import de.talnolor.maps.floorchooser.FloorChooserBottomSheetContent
import de.talnolor.ui.bottomnavigation.BottomNavigationBar

// Lines of SwitchObserver whose branches no caller in the tree reaches and whose classes exist nowhere in
// the tree (another version), moved here as they stood. Out of the build (README).
@Suppress("unused")
private fun switchObserverLegacy(kind: Int, target: Any?, argument: Any?) {
    when (kind) {



     * branch.

            2 -> {
                (target as EmergencyContactPageModel.Item).apply {
                    // The value must be a non-null String here, or the cast throws.
                    val newTitle = value as String
                    title = outer.formatTitle(newTitle)
                    // changed is true when there is no emergency contact, or when its name differs
                    // from the raw title before formatting.
                    changed = outer.emergencyContact?.let {
                        it.name != newTitle
                    } ?: true
                    update()
                }
            }



                    updateView()
                    // The planner is centred on this module's position only if one exists, and the
                    // current position is never used.

                        val point = position

                            configuration.locationToCenter = createLocation(point)

                        configuration.useCurrentPosition = false
                        ScreenFactory.Builder(configuration).show(screenNavigation)

                            val mapViewModel = MapViewModel.forScreen(activity, screen)

                            val point = position

                                mapViewModel.showPosition(createLocation(point))

                            screenNavigation.replaceView(screen, action as NavigationTarget, 12)

                            (viewHost as ScreenNavigation).replaceView(screen, navigationTarget, 12)

            7 -> {
                (target as FloorChooserBottomSheetContent).apply {
                    // A null list empties the adapter. Otherwise a reversed copy is shown, so [0,
                    // 1, 2] is displayed as 2, 1, 0 and the caller's list stays unchanged. Nothing
                    // happens while there is no adapter.
                    val floors = value as List<FloorChooserBottomSheetContent.Item>?
                    adapter?.let { floorAdapter ->
                        if (floors == null) {
                            floorAdapter.items = ArrayList()
                            floorAdapter.notifyDataSetChanged()
                        } else {
                            val reversedFloors = ArrayList(floors)
                            Collections.reverse(reversedFloors)
                            floorAdapter.items = reversedFloors
                            floorAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

            8 -> {
                (target as PlannerHeader).apply {
                    // postValue allows a call from off the main thread. The source's current value
                    // may be null when merged.
                    resultLiveData.postValue(
                        merge(
                            sourceLiveData.value,
                            value as List<Location>?
                        )
                    )
                }
            }

            9 -> {
                (target as MapPlannerFlyout).apply {
                    refresh()
                }
            }


            12 -> {
                (target as ListConverter).apply {
                    // A null selection loads nothing but is still passed to onSelected.
                    val position = (value as ListSelection?)
                    val mapData = viewModel.mapData.value
                    val itemData = position?.let {
                        connections[position.id]
                    }

                    // For a cached connection, the previous map connection is marked before the
                    // new item is selected.
                    if (itemData != null) {
                        //bereits geladen
                        val lastConnection = mapData?.key?.connection

                        viewModel.setSelected(lastConnection)

                        viewModel.select(itemData)

                    } else {
                        // noch nicht geladen

                        if (mapData != null) {
                            // Any earlier callback is removed and unsubscribed before a new one
                            // registers, so only one pending load reports back.
                            aboCallback?.let {
                                subscriber.remove(it)
                                subscriber.unsubscribe()
                            }

                            aboCallback = AboCallback(position?.id, null).apply {
                                subscriber.subscribe(this)
                            }

                            // This is reached only when map data exists. Without it nothing is
                            // loaded.
                            subscriber.open(mapData.key.connection, null, position)
                        }
                    }
                    onSelected(position)
                }
            }


                (target as ((LocationRequest2) -> Unit)).apply {
                    invoke(value as LocationRequest2)

            15 -> {
                (target as LiveMapToggleBase).apply {
                    refresh()
                }
            }


            17 -> {
                (target as NextbikeUnlockFragment).apply {
                    viewModel.setOrder(value as Order?)
                }
            }


            19 -> {
                // neues RequestParams Objekt
                (target as TaxiBookingFragment).apply {
                    val requestParams = value as RequestParams

                    // The zoom runs in the fragment's lifecycle scope and ends with it. The start
                    // position below is set without waiting for it.
                    lifecycleScope.launch {
                        val zoomCoroutine = TaxiBookingZoomCoroutine(requestParams, this@apply)

                        zoomCoroutine.consume()
                    }
                    requestParams.location?.let {
                        // y is passed as latitude and x as longitude.
                        val point = GeoPoint(it.y, it.x)
                        getTaxiViewModel().setStartPosition(point.latitude, point.longitude)
                    }

                }
            }


                (target as ToastFragment).apply {

                            ViewCompatHelper.Impl.setBackground(entryView, background)

            25 -> {
                (target as JourneyListFragment).apply {
                    with(dragAdapter) {
                        val oldValue = selectedLocation
                        selectedLocation = value as Location?

                        if (oldValue != null && value != null) {
                            // update only the first item
                            notifyItemChanged(0)
                        } else {
                            // If either the old or the new location is null, the whole list is
                            // refreshed.
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            26 -> {
                (target as PushAboAdapter).apply {
                    // The adapter receives a read-only view of the list. The cast requires a
                    // non-null MutableList.
                    submitList(Collections.unmodifiableList(value as MutableList<Abo<AboPeriod>>))
                }

            }


                        with(rows.indexOf(it)) {

    }
}
