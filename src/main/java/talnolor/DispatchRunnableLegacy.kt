/*
 * Runs one of several unrelated actions chosen by an integer kind. The target is cast to the type
 * that kind expects, and a mismatched target throws ClassCastException. A kind with no branch does
 * nothing. The actions include swapping an event map for its list, rebuilding a station list under
 * a product filter, opening loading dialogs and asking for a log password on every third call. A
 * second function launches a push toggle job on the main dispatcher.
 */
package talnolor


// Lines of DispatchRunnable whose branches no caller in the tree reaches and whose classes exist nowhere in
// the tree (another version), moved here as they stood. Out of the build (README).
@Suppress("unused")
private fun dispatchRunnableLegacy(kind: Int, target: Any?, argument: Any?) {
    when (kind) {

            0 -> (target as androidx.emoji2.text.e.b).c()
            1 -> {
                target as QueryCallbackHolder
                // Reports success with a fixed text and an empty result list.
                target.callbackHolder.onResult("TRANSACTION SUCCESSFUL", Collections.emptyList())
            }

            4 -> {
                target as EventOverviewScreen
                // The map container and the event list may be null, so each one is changed only
                // when present. After the swap, mapShown is false, so updateMenuVisibility sees
                // the list state.
                if (target.mapContainer != null) {
                    target.mapContainer!!.setVisibility(View.GONE)
                }
                val mapScreen: Fragment? =
                    target.mapScreen
                if (mapScreen != null) {
                    val ft: FragmentTransaction =
                        target.getChildFragmentManager().beginTransaction()
                    ft.remove(mapScreen)
                    ft.commit()
                }
                if (target.eventList != null) {
                    target.eventList!!.setVisibility(View.VISIBLE)
                }
                target.mapShown = false
                target.updateMenuVisibility()
                Webbug.trackScreen(
                    target.requireActivity(),
                    "events-main-list",
                )
            }

            7 -> HaconMapComponent.process(target as MapRequest)
            8 -> {
                // The displayed list is rebuilt from scratch on every run and refreshed once at
                // the end.
                val adapter = target as StationItemAdapter
                adapter.displayItems.clear()
                // A filter of 0 or more works on the nearby locations. A negative filter switches
                // to the favourite stations instead.
                if (adapter.productFilter >= 0) {
                    var i = 0
                    while (i < adapter.locations.size) {
                        val loc = adapter.locations[i]
                        // Filter 0 passes every location. Otherwise at least one product bit must
                        // be shared: filter 0b0101 with mask 0b0100 gives 4, so the location is
                        // kept; mask 0b0010 gives 0, so it is skipped.
                        if (adapter.productFilter == 0 || adapter.productFilter > 0 && loc.productMask and adapter.productFilter != 0) {
                            // stationItems is read at the same index as locations. A location
                            // without an item at that index adds nothing to the list, but it can
                            // still reach the 15-entry check.
                            if (adapter.stationItems.size > i) {
                                val item = adapter.stationItems[i]
                                item.setProductFilter(adapter.productFilter)
                                // With insertFirst, each item goes to the front, so locations A,
                                // B, C are displayed as C, B, A.
                                if (adapter.insertFirst) {
                                    adapter.displayItems.add(
                                        0,
                                        item,
                                    )
                                } else {
                                    adapter.displayItems.add(
                                        item,
                                    )
                                }
                            }
                            // at most 15 entries are shown
                            if (adapter.displayItems.size >= 15) {
                                break
                            }
                        }
                        i++
                    }
                } else {
                    // Favourites are sorted nearest first only when a position is known. Otherwise
                    // they keep the order LocationUtils returns.
                    val favorites = LocationUtils.getFavoriteStations()
                    // sort by distance
                    if (adapter.positioning != null) {
                        Collections.sort(
                            favorites,
                            LocationUtils.DistanceComparator(
                                adapter.positioning,
                            ),
                        )
                    }

                    // Twenty favourites give 15 items, four give 4. With a position, these are the
                    // nearest ones.
                    val maxCount =
                        Math.min(15, favorites.size)
                    for (i in 0 until maxCount) {
                        val item = StationItem(
                            adapter.context,
                            adapter.callback,
                            favorites[i], adapter.settings,
                        )
                        // Favourite items show all their products, whatever the adapter's filter.
                        item.setProductFilter(0)
                        if (adapter.insertFirst) {
                            adapter.displayItems.add(
                                0, item,
                            )
                        } else {
                            adapter.displayItems.add(
                                item,
                            )
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }

            11 -> (target as StationBoardRequestFragment).presenter.refresh()

            13 -> PushUtils.showMissingDataMessage((target as NavigationStore).context, true)

            20 -> {
                target as LoadingDialogHolder
                // Kind 20 shows the host's loading dialog and then gives it the load layout. Kind
                // 21 does the same for the retry dialog.
                target.host.loadingDialog.show()
                target.host.loadingDialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
            }
            21 -> {
                target as RetryLoadingDialogHolder
                target.host.dialog.show()
                target.host.dialog.setContentView(de.talnolor.android.R.layout.haf_load_view)
            }

            27 -> {
                target as ProductLineView
                // The map screen is removed only while the host activity is neither finishing nor
                // destroyed, and only before its state is saved. The transaction is kept off the
                // back stack, so Back does not bring the map back.
                if (target.mapScreen != null && !target.getHostActivity()
                        .isFinishing() && !target.getHostActivity().isDestroyed()
                ) {
                    val fm: FragmentManager =
                        target.getHostActivity().supportFragmentManager
                    if (!fm.isStateSaved) {
                        val ft =
                            fm.beginTransaction()
                        ft.disallowAddToBackStack()
                        ft.remove(target.mapScreen)
                        ft.commitAllowingStateLoss()
                    }
                }
            }
            28 -> {
                target as PasswordPrompt
                // The counter counts calls down. Starting from 3, the third call reaches 0, checks
                // the stored password and sets the counter back to 3, so the check runs on every
                // third call.
                if (--target.counter == 0) {
                    val pref = PreferenceHelper.getPreferences(target.context)
                    val tryPass = pref.getString("log_screen_pass", null)
                    // If the stored "log_screen_pass" value (possibly null) fails checkPassword, a
                    // dialog with a numeric field asks for the password. PasswordDialogListener
                    // gets the field so it can read it on OK.
                    if (!target.checkPassword(tryPass)) {
                        val input = EditText(target.context)
                        input.inputType = InputType.TYPE_CLASS_NUMBER
                        val builder: AlertDialog.Builder =
                            AlertDialog.Builder(target.context)
                        builder.setTitle(R.string.haf_log_pass_prompt)
                        builder.setView(input)
                        builder.setPositiveButton(
                            R.string.haf_ok,
                            PasswordDialogListener(target, input),
                        )
                        builder.show()
                    }
                    target.counter = 3
                }
            }

    }
}

// Branch of DispatchRunnable that no caller in the tree reaches (no DispatchRunnable(.., 18)); the news
// channel's push toggle is NewsChannelPushClickHandler kind 14. TogglePushJob needs sendPushToggle, which exists
// nowhere (another version). Moved here as it stood.
@Suppress("unused")
private fun dispatchRunnableLegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            18 -> {
                val toggleJob = target as TogglePushJob
                // The job is launched in GlobalScope on the main dispatcher, so it is tied to no
                // lifecycle and this call returns at once.
                GlobalScope.launch(Dispatchers.Main) {
                    toggleJob.run()
                }
            }
    }
}
