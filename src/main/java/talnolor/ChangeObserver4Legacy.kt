/*
 * Two dispatchers route an integer kind to a branch that casts an untyped target and value to that
 * kind's screen type and applies the value. The branches show a snackbar, refresh headers and
 * options views, set items, tint a head view, toggle a hint, a refresh menu action and progress
 * modes, and write titles. In the first dispatcher, any kind that is not listed reaches the else
 * branch and is treated as a header text update. The second dispatcher ignores kinds it does not
 * list. Its kind 26 binds a whole connection details model in a fixed order: request params,
 * tariffs, details adapter, attributes, controllers, menu, map, push status, pager, and finally
 * the preselected stop's section.
 */
package talnolor

// Out of the build (README).

// Branches of ChangeObserver4 that no caller in the tree reaches (its callers use kinds 3, 10, 23, 26);
// the classes they use exist nowhere in the tree (another version). Moved here as they stood.
@Suppress("unused")
private fun changeObserver4LegacyBranches(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            5 -> {
                val screen = target as ConnectionHistoryScreen;
                val event = value as SnackbarMessage?;

                // A null event shows nothing. Otherwise text, duration and action come from the
                // event, and the optional callback is added before show() so it is attached before
                // the snackbar appears.
                if (event != null) {
                    val view = screen.connectionHistoryView;
                    val snackbar = SnackbarUtils.createSnackbar(view, event.text, event.duration);
                    snackbar.setAction(event.actionText, event.actionListener);
                    val callback = event.callback;

                    if (callback != null) {
                        snackbar.addCallback(callback)
                    }
                    snackbar.show();
                }
            }
            6 -> {
                val viewModelEvent = target as RequestOverviewScreen;
                val unit = value as ConnectionRequestParams?;

                // Any change refreshes the header, and also the options view when the screen has
                // an options controller.
                viewModelEvent.headerView.refresh();

                val treePlanket = viewModelEvent.optionsController;
                if (treePlanket != null) {
                    treePlanket.optionsView.update();
                }
            }
            7 -> {
                val mapView = target as ResultListFragment;
                val list = value as List<GeoLocation?>;

                mapView.setItems(list);
            }
            12 -> {
                val showedExitCount = target as NavigationHeadFragment;
                val value = value as Int?;

                // Nothing happens without a head view. A head view with no background gets the
                // value as a solid colour, or the navigation-complete colour when the value is
                // null. A head view that has a background is tinted instead, and a null value
                // clears the tint because the let then yields null.
                showedExitCount.headView?.run {
                    if (background == null) {
                        setBackgroundColor(value ?: ContextCompat.getColor(showedExitCount.requireContext(),
                            de.talnolor.spf.R.color.haf_navigation_head_complete));
                    } else {
                        background?.colorFilter = value?.let {
                            // OR-ing with -0x1000000 (0xFF000000) sets the alpha byte to full, so
                            // 0x00336699 becomes 0xFF336699 and the tint is always opaque. SRC_IN
                            // draws the colour only where the background itself has pixels.
                            PorterDuffColorFilter(value or -0x1000000, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
            14 -> {
                val watcher = target as StateBinder.Watcher;
                val value = value as Boolean?;

                // Any change simply triggers the watcher, and the Boolean is not passed on.
                watcher.update()
            }
            15 -> {
                val optionsScreen = target as OptionsOverviewScreen;
                val value = value as Boolean?;

                // The hint is shown only for an explicit false. Both true and null hide it.
                ViewUtils.setVisible(optionsScreen.hintView, if (value == null || value) false else true);
            }
            16 -> {
                val optionsScreen = target as RequestOptionsScreen;
                val initiated = value  == true;

                // The refresh action is created only the first time it is needed and is kept after
                // removal, so a later true adds the same object back. A false value removes the
                // action only when one exists.
                val hasAction = optionsScreen.refreshMenuAction != null;
                if (initiated) {
                    if (!hasAction) {
                        optionsScreen.refreshMenuAction = RefreshMenuAction(0, ScreenTask(optionsScreen, 5));
                    }
                    val menuAction = optionsScreen.refreshMenuAction
                        ?: throw UninitializedPropertyAccessException("refreshMenuAction");

                    optionsScreen.addMenuAction(menuAction);
                } else if (hasAction) {
                    val menuAction = optionsScreen.refreshMenuAction
                        ?: throw UninitializedPropertyAccessException("refreshMenuAction");

                    optionsScreen.removeMenuAction(menuAction);
                }
            }
            17 -> {
                val infoScreen = target as TariffSearchScreen;
                val originSettings = value as Location;

                // The origin name goes into the from view's text and into its content description
                // format string. Both assignments are skipped when the from view is null.
                infoScreen.fromView?.text = originSettings.name;
                infoScreen.fromView?.contentDescription = infoScreen.requireContext().getString(de.talnolor.spf.R.string.haf_descr_tariffsearchscreen_tariff_from, originSettings.name);
            }
            18 -> {
                val tariffInputView = target as TariffInputScreen;
                val originName = value as String?;

                // The name may be null and is passed through unchanged.
                tariffInputView.updateTitle(originName);
            }
            22 -> {
                val fetchProgressSpinner = target as TicketScreen;
                val value = value as Boolean?;

                val percentCallback = fetchProgressSpinner.requireBinding();

                // Progress mode turns on only for true. Null and false both turn it off.
                percentCallback.progressButton.setProgressMode(value == true);
            }
            24 -> {
                val removeProgressSpinner = target as LoadingScreen;
                val isEnabled = value as Boolean?;

                val handler = removeProgressSpinner.contentView;
                // The progress change is posted to the content view's queue instead of being
                // applied at once, so it runs after work already queued there. A null value counts
                // as false.
                handler.post(ProgressTask(removeProgressSpinner, isEnabled == true, 0));
            }
            else -> {
                val fragment = target as HeaderTextAdapter;
                val liveData = value as CharSequence?;

                // The text is stored first, which may be null, and then the whole adapter is
                // notified so every item rebinds with it.
                fragment.headerText = liveData;
                fragment.notifyDataSetChanged();
            }
    }
}

// Kind 26 as it was written for another version's ConnectionDetailsScreen (ConnectionScreenModel,
// connectionData.group, statusKey, bindConnection, LoadTariffsTask, overview/actions controllers,
// attributeList, connectionPager, initialStop/showSection: none exist in the tree); kind 26 above
// in ChangeObserver4.kt now serves the tree's screen. Kind 27: no caller (ConnectionRequestScreen
// has no optionsController). Moved here as they stood (K4).
@Suppress("unused")
private fun changeObserver4LegacyBranches2(kind: Int, target: Any?, value: Any?) {
    when (kind) {
            26 -> {
                val screen = target as ConnectionDetailsScreen;
                val connectionScreenModel = value as ConnectionScreenModel?;
                // A null model leaves the screen untouched.
                if (connectionScreenModel != null) {
                    with(screen) {
                        val connection = connectionScreenModel.connectionGroup;
                        // The status key is taken from the group only while it is still unset, so
                        // later models do not replace a key that is already set.
                        if (connection != null && statusKey == null) {
                            statusKey = connection.getStatusKey();
                        }
                        connectionData.group = connection;
                        if (connection != null) {
                            connectionData.requestParams = connection.getRequestParams();
                        }
                        val connectionQuery = connectionScreenModel.connection;
                        // Request params are derived only when the screen has none. They are
                        // copied from the group's params, or else built from the connection's
                        // departure and arrival locations. With neither source the field stays
                        // null.
                        if (requestParams == null) {
                            if (connection != null) {
                                requestParams = ConnectionRequestParams(connection.getRequestParams());
                            } else if (connectionQuery != null) {
                                requestParams = ConnectionRequestParams(connectionQuery.getDeparture().location,
                                    connectionQuery.getArrival().location, null);
                            }
                        }
                        bindConnection(connectionQuery);
                        // Tariffs are loaded through the view model only when the connection has
                        // none and the refresh mode is CON_DETAILS. In every other case the tariff
                        // loading state is turned off.
                        if (!connectionQuery!!.hasTariffs() && AppConfig.instance.getTariffRefreshMode() == MainConfig.TariffRefreshMode.CON_DETAILS) {
                            val vm: TariffViewModel = tariffViewModel;
                            vm.launchTask(vm.tariffJob, LoadTariffsTask(connectionQuery, null));
                        } else {
                            setTariffLoading(false);
                        }
                        // The adapter and its listeners and timer are set up once. A later model
                        // whose connection is a different object (compared by identity) reuses the
                        // adapter by clearing and refilling its views. The same object leaves the
                        // adapter as it is.
                        if (detailsAdapter == null) {
                            detailsAdapter = ConnectionDetailsAdapter(requireActivity(), ScreenNavigation.get(screen),
                                getViewOwner(), connectionQuery);

                            detailsAdapter.sectionClickListener = ConnectionClickHandler(screen, connectionQuery, 3);
                            detailsAdapter.detailsListener = DetailsListener(screen);
                            detailsAdapter.expandListener = screen.SectionListener(null);
                            if (detailsAdapter.timerEnabled) {
                                detailsAdapter.headerView.setTimer();
                            }
                        } else if (detailsAdapter.connection !== connectionQuery) {
                            detailsAdapter.connection = connectionQuery;
                            detailsAdapter.headerView.setConnection(connectionQuery);
                            detailsAdapter.views.clear();
                            detailsAdapter.fillViews(detailsAdapter.views);
                            detailsAdapter.refresh();
                        }
                        detailsList.setAdapter(detailsAdapter);
                        if (attributeList != null) {
                            // Attributes from product line views inside expand views are keyed by
                            // id in a LinkedHashMap, so an attribute shared by several sections
                            // appears once, in first-seen order. For example, sections with A,B
                            // and B,C yield A,B,C. An empty result hides the list.
                            val linkedHashMap = LinkedHashMap<Any, Attribute>();
                            for (element in detailsAdapter.views) {
                                if (element is ExpandView) {
                                    val childView = element.expandedView;
                                    if (childView is ProductLineView) {
                                        childView.attributes.forEach { downloadProductPair ->
                                            linkedHashMap.put(downloadProductPair.item.id,
                                                downloadProductPair.item);
                                        }
                                    }
                                }
                            }
                            val productData = ItemList<Attribute>();
                            for (element in linkedHashMap.values) {
                                productData.items.add(ListItem(element, ItemPosition(-1, -1, null)));
                            }
                            if (productData.size == 0) {
                                attributeList.visibility = View.GONE;
                            } else {
                                val attributes = AttributeListAdapter(context, productData, null);
                                attributeList.setAdapter(attributes);
                            }
                        }
                        // Each controller receives the connection before its update, so the update
                        // renders the new connection.
                        overviewController.setConnection(connectionQuery);
                        overviewController.update();

                        actionsController.setConnection(connectionQuery);
                        actionsController.update();

                        updateButtons();

                        ScreenNavigation.get(screen).updateMenu();

                        if (mapContainer != null) {
                            updateMap(connectionQuery);
                        }
                        // When the connection is registered, the stored key replaces the current
                        // one, and becomes null when the stored data is not StatusData. Fresh push
                        // status is requested only when the device is online.
                        if (pushAvailable.isItTrue()) {
                            if (PushRegistry.isRegistered(connectionQuery)) {
                                val data = (PushRegistry.getStore() as PushStore).find(connectionQuery);
                                statusKey = (data as? StatusData)?.getKey()
                            }
                            if (AppUtils.isDeviceOnline(requireContext())) {
                                loadPushStatus();
                            }
                        }

                        // With the pager feature on, the indicator is visible when there is a
                        // group and INVISIBLE otherwise, which keeps its space. With the feature
                        // off it is hidden.
                        if (pageIndicator != null && AppConfig.instance.isConnectionPagerEnabled()) {
                            pageIndicator.setVisibility(if (connection != null) View.VISIBLE else View.INVISIBLE);
                        } else {
                            ViewUtils.setVisible(pageIndicator, false);
                        }

                        if (connection != null && AppConfig.instance.isConnectionPagerEnabled()) {
                            if (pagerAdapter == null) {
                                pagerAdapter = ConnectionPagerAdapter(requireContext());
                            }
                            if (connectionPager != null && connectionPager.adapter !== pagerAdapter) {
                                connectionPager.adapter = pagerAdapter;
                            }
                            pagerAdapter.connectionGroup = connection;
                            pagerAdapter.update();
                            connectionPager?.visibility = (View.VISIBLE);

                            // select the page showing the current connection
                            if (connectionPager != null) {

                                var index: Int;
                                val size = connection.getConnectionCount();

                                index = -1;
                                // Connections are matched by checksum. The loop has no break, so
                                // the last match wins.
                                for (i in 0 until size) {
                                    if (connectionQuery.getChecksum() == connection.getConnection(i).getChecksum()) {
                                        index = i;
                                    }
                                }

                                if (index >= 0) {
                                    // Reversed order mirrors the index. With 5 connections, a
                                    // match at position 1 becomes page 3.
                                    if (reversed) {
                                        index = connection.getConnectionCount() - 1 - index;
                                    }
                                    if (connectionPager.currentItem != index) {
                                        connectionPager.currentItem = index;
                                    }
                                }
                            }
                            if (pageIndicator != null) {
                                pageIndicator.visibility = View.VISIBLE;
                                pageIndicator.setViewPager(connectionPager);
                            }
                            connectionView?.visibility = View.GONE;
                        } else {
                            // Without the pager, the single connection view shows the connection
                            // together with the request params.
                            connectionPager?.visibility = View.GONE;
                            connectionView?.run {
                                setConnection(requestParams, connectionQuery, -1, false,
                                    true, null,
                                    "ConnectionDetailsHeaderInfo", null);
                                visibility = View.VISIBLE;
                            }
                        }
                        detailsList?.apply {
                            // Announces for accessibility that the connection has loaded, once the
                            // view is bound.
                            announceForAccessibility(requireContext().getString(de.talnolor.spf.R.string.haf_descr_conn_loaded));
                        }

                        val stopSelection = initialStop;
                        if (stopSelection != null) {
                            val stop = stopSelection.getStop();
                            // find the section that departs at the preselected stop
                            var section: JourneySection? = null;
                            // The first journey section whose departure station number and
                            // departure time both equal the preselected stop's is chosen. When
                            // none matches, showSection receives null.
                            for (i in 0 until connectionQuery.getSectionCount()) {
                                val candidate = connectionQuery.getSection(i);
                                if (candidate is JourneySection) {
                                    if (candidate.getDeparture().location.stationNumber == stop.location.stationNumber
                                        && candidate.getDeparture().departureTime == stop.departureTime) {
                                        section = candidate;
                                        break;
                                    }
                                }
                            }
                            showSection(connectionQuery, section);
                        }
                    }
                }
            }
            27 -> {
                val request = target as ConnectionRequestScreen;
                val unit = value as ConnectionRequestParams?;

                // Any change refreshes the header and then the options view.
                request.headerView.refresh();
                request.optionsController.optionsView.update()
            }
    }
}
