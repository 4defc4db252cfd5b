package talnolor


// Lines of RunnableDispatcher whose branches no caller in the tree reaches and whose classes exist nowhere in
// the tree (another version), moved here as they stood. Out of the build (README).
@Suppress("unused")
private fun runnableDispatcherLegacy(kind: Int, target: Any?, argument: Any?) {
    when (kind) {


 * runnables.

            0 -> {
                // Rebuild the menu items contributed by the registered menu providers
                val toolbar = target as Toolbar
                // Items recorded by the previous pass are removed first, so the providers can add
                // them again without duplicates.
                for (item in toolbar.N) {
                    val menu = toolbar.q()
                    val itemId = item.itemId
                    menu.removeItem(itemId)
                }
                // This snapshot is taken before the providers run; whatever the later snapshot has
                // beyond it is what they contributed.
                val oldItems = toolbar.o()
                val menuHost = toolbar.M
                val menu = toolbar.q()
                val inflater = AppMenuInflater(toolbar.context)
                for (provider in menuHost.providers) {
                    provider.createMenu(menu, inflater)
                }
                val newItems = toolbar.o()
                // Only items added in this pass are kept in N, so the next pass removes exactly
                // those and leaves other items in place.
                newItems.removeAll(oldItems)
                toolbar.N = newItems
            }

                // When load returns null, a default store is saved so later loads find one. The
                // toast below is shown in either case.
                if (handler.pushStore.load(true) == null) {
                    val store = handler.pushStore
                    store.save(store.createDefault())
                }

            3 -> {
                val manager = target as TakeMeThereManager
                ShortcutTask(manager.context, manager.shortcut).execute()
            }

            7 -> {
                val callback = target as LocationRequester.ErrorCallback
                LocationDialogs.INSTANCE.showLocationServiceErrorDialog(callback.outer.activity)
            }

                val layout = (target as PushFragment.FetchCallback).outer.swipeRefreshLayout
                if (layout != null) {
                    layout.isRefreshing = false
                }
            }
            9 -> {
                val request = target as MapHintRequest
                if (request.message != null) {
                    val type = request.hintType
                    // Hints of background work are hidden while offline if the offline indicator is active
                    if (!(type == TalnolorDataTypes.MapHintType.BACKGROUND_TASK
                                || type == TalnolorDataTypes.MapHintType.LOADING_INDICATOR)
                        || !MainConfig.instance.getBoolean("MAP_OFFLINE_INDICATOR", true)
                        || AppUtils.isDeviceOnline(request.context)) {
                        MiscUtils2.updateValue(request.viewModel.hintVisible, true)
                    }
                }

            11 -> {
                val screen = target as PushDialogScreen
                val dialog = screen.dialog
                if (dialog != null) {
                    dialog.dismiss()
                    // Clearing the field after dismissing means a second run finds no dialog and
                    // does nothing.
                    screen.dialog = null
                }
            }

                // Cancelling this dialog is routed back to the fragment through kind 1 of
                // DialogCancelDispatcher.
                dialog.setOnCancelListener(DialogCancelDispatcher(fragment, 1))
            }
            14 -> {
                val screen: BaseScreen = target as PushAboScreen
                val scopeName = MapUtils.identityHashHex(screen)
                val createScreen = PushAboCreateScreen()
                val bundle = Bundle()
                // The create screen receives this screen's scope name under the key it reads, so
                // both resolve view models in the same scope.
                bundle.putString("ScopedViewModels.scopeName", scopeName)
                createScreen.arguments = bundle
                (screen.getNavigation() as ScreenNavigation).showScreen(createScreen, 7)
            }
            15 -> {
                val callback = target as AboSaveCallback
                // The dialog is dismissed even when the screen is detached. The snackbar needs an
                // attached activity, so it is shown only while isAdded.
                callback.screen.progressDialog.dismiss()
                if (callback.screen.isAdded) {
                    SnackbarUtils.show(
                        callback.screen.requireActivity().findViewById<View>(de.talnolor.android.R.id.content_frame),
                        callback.screen.state.message
                    )
                }
                (callback.screen.getNavigation() as ScreenNavigation).goBack()
                // An empty bundle is the whole result; it is posted after navigating back and only
                // when a key was given.
                val resultKey = callback.screen.resultKey
                if (resultKey != null) {
                    FragmentResultManager.dispatchResult(resultKey, Bundle())
                }
            }
            16 -> {
                val callback = target as PushAboCreateScreen.CreateCallback
                val abo = callback.outer.viewModel.getAbo()
                if (abo != null) {
                    // Any exception while building the client or starting the creation becomes a
                    // toast instead of propagating.
                    try {
                        val context = callback.outer.requireContext()
                        val client = PushClient(context)
                        val creator = AboCreator(callback.outer.requireContext(), client)
                        val dialog = ProgressDialog(callback.outer.context)
                        // Cancelling the dialog cancels the request of this same client.
                        dialog.setOnCancelListener(RequestCancelDispatcher(client, 0))
                        creator.create(abo, AboCreateCallback(callback, dialog))
                    } catch (e: Exception) {
                        UiUtils.showToast(callback.outer.requireContext(), R.string.haf_error_push)
                    }
                }

                    controller.showPermissionSnackbar(

                        R.string.haf_permission_contacts_snackbar_action


                // The store entry is deleted before the listener hears the item id, and only then
                // does the editor toggle.
                TakeMeThereStore.getInstance().deleteItem(controller.editedItem.storeItem)
                controller.listener.onItemDeleted(controller.editedItem.itemId)
                controller.toggleEditor()
            }
            25 -> {
                val model = target as TakeMeThereItemModel
                // observeForever binds the observer to no lifecycle, so it stays registered until
                // removed explicitly.
                model.items.observeForever(ObserverDispatcher(model, 2))

    }
}
