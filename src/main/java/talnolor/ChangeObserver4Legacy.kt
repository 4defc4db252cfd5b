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

                viewModelEvent.headerView.refresh();

                val treePlanket = viewModelEvent.optionsController;
                // The options controller may be absent; the header refresh runs either way.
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

                showedExitCount.headView?.run {
                    // Without a background, the colour is set directly, falling back to the
                    // complete colour on null. With a background, a null value clears the tint.
                    if (background == null) {
                        setBackgroundColor(value ?: ContextCompat.getColor(showedExitCount.requireContext(),
                            de.talnolor.spf.R.color.haf_navigation_head_complete));
                    } else {
                        background?.colorFilter = value?.let {
                            // The alpha byte is forced to 0xFF so the tint is opaque; for example,
                            // 0x00336699 becomes 0xFF336699.
                            PorterDuffColorFilter(value or -0x1000000, PorterDuff.Mode.SRC_IN);
                        }
                    }
                }
            }
            14 -> {
                val watcher = target as StateBinder.Watcher;
                val value = value as Boolean?;

                watcher.update()
            }
            15 -> {
                val optionsScreen = target as OptionsOverviewScreen;
                val value = value as Boolean?;

                // The hint is visible only for an explicit false; null and true both hide it.
                ViewUtils.setVisible(optionsScreen.hintView, if (value == null || value) false else true);
            }
            16 -> {
                val optionsScreen = target as RequestOptionsScreen;
                // Anything other than Boolean true, including null, counts as not initiated.
                val initiated = value  == true;

                val hasAction = optionsScreen.refreshMenuAction != null;
                if (initiated) {
                    if (!hasAction) {
                        // The action is created once and reused, so a later removal targets the
                        // same instance that was added.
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

                infoScreen.fromView?.text = originSettings.name;
                infoScreen.fromView?.contentDescription = infoScreen.requireContext().getString(de.talnolor.spf.R.string.haf_descr_tariffsearchscreen_tariff_from, originSettings.name);
            }
            18 -> {
                val tariffInputView = target as TariffInputScreen;
                val originName = value as String?;

                tariffInputView.updateTitle(originName);
            }
            22 -> {
                val fetchProgressSpinner = target as TicketScreen;
                val value = value as Boolean?;

                val percentCallback = fetchProgressSpinner.requireBinding();

                percentCallback.progressButton.setProgressMode(value == true);
            }
            24 -> {
                val removeProgressSpinner = target as LoadingScreen;
                val isEnabled = value as Boolean?;

                val handler = removeProgressSpinner.contentView;
                // The change is posted to the content view's message queue, so it runs on the UI
                // thread after already-queued work.
                handler.post(ProgressTask(removeProgressSpinner, isEnabled == true, 0));
            }
            else -> {
                val fragment = target as HeaderTextAdapter;
                val liveData = value as CharSequence?;

                fragment.headerText = liveData;
                fragment.notifyDataSetChanged();
            }
    }
}
