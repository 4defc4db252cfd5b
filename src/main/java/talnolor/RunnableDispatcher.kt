package talnolor

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import androidx.appcompat.widget.Toolbar
import de.talnolor.android.DeepLinkHandler
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.takemethere.TakeMeThereStore
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.extension.runAndRemoveAll
import de.talnolor.utils.material.SnackbarUtils

/**
 * Runs the action selected by kind, casting target to the type that kind expects. A mismatched
 * pair throws ClassCastException when run. Any kind outside 0..26 treats target as a collection of
 * runnables.
 */
class RunnableDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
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
            1 -> {
                val handler = target as DeepLinkHandler
                // When load returns null, a default store is saved so later loads find one. The
                // toast below is shown in either case.
                if (handler.pushStore.load(true) == null) {
                    val store = handler.pushStore
                    store.save(store.createDefault())
                }
                UiUtils.showToast(handler.context, R.string.haf_push_load_failed)
            }
            2 -> (target as Function0<*>).invoke()
            3 -> {
                val manager = target as TakeMeThereManager
                ShortcutTask(manager.context, manager.shortcut).execute()
            }
            4 -> GoogleMapComponent.runPendingZoom(target as GoogleMapComponent)
            5 -> HaconMapComponent.runPendingZoom(target as HaconMapComponent)
            6 -> {
                val screen = target as StationTableResultScreen
                val view = screen.stationList
                if (view != null) {
                    view.scrollToPosition(0)
                }
            }
            7 -> {
                val callback = target as LocationRequester.ErrorCallback
                LocationDialogs.INSTANCE.showLocationServiceErrorDialog(callback.outer.activity)
            }
            8 -> {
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
            }
            10 -> {
                val runnable = target as FilterRunnable
                runnable.callback.onFailure(runnable.request, SearchProblem.INPUT_INCOMPLETE_TARGET, null)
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
            12 -> (target as PushCenterMainScreen).setRefreshEnabled(false)
            13 -> {
                val fragment = target as PushIntervalFragment
                val dialog = ProgressDialog(fragment.context)
                fragment.progressDialog = dialog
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
            }
            17 -> (target as ConnectionDetailsScreen).refresh()
            18 -> {
                val fragment = target as ConnectionOverviewFragment
                val showMatrix = !fragment.isMatrixVisible
                // Stored as the text "true" or "false" under the key exactly as spelled here.
                fragment.logger.put("matrixVisbility", showMatrix.toString())
                fragment.setMatrixVisible(showMatrix)
                Webbug.trackEvent(
                    "tripplanner-overview-mode-changed",
                    Webbug.Param("type", if (showMatrix) "vertical" else "horizontal")
                )
            }
            19 -> {
                val screen = target as ConnectionRequestScreen
                val viewModel = screen.viewModel
                // Works on a copy, so the view model sees the change only through
                // setRequestParams.
                val params = viewModel.requestParamsHolder.get()
                // Both the start and the current position are cleared. Without a parent screen,
                // only the params change.
                params.start = null
                params.currentPosition = null
                viewModel.requestParamsHolder.set(params)
                val parent: TalnolorScreen? = screen.parentNavigation
                if (parent != null) {
                    parent.handleBackAction()
                }
            }
            20 -> (target as OptionsFragment<*>).updateOptions()
            21 -> {
                val settings = target as SettingsFragment
                settings.trackButtonPressed("restore-defaults")
                val listener = CallbackDispatcher2(settings, 0)
                ConfirmDialog(settings.context, listener, R.string.haf_reset, R.string.haf_settings_reset_question, 0).dialog.show()
            }
            22 -> (target as ProgressDialog).dismiss()
            23 -> {
                val request = target as TakeMeThereRequest
                Webbug.trackEvent("takemethere-contact-pressed")
                val controller = request.controller
                // Without contact permission no picker is started and a snackbar is shown instead.
                if (controller.permissionChecker.areAllPermissionsGranted()) {
                    val intent = Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI)
                    val listener = controller.ContactResultListener(null)
                    // The listener is added before starting so the result cannot arrive unheard.
                    // If no activity can pick a contact, it is removed again.
                    controller.activityHost.addOnActivityResultListener(listener)
                    try {
                        controller.activityHost.startActivityForResult(intent, 555)
                    } catch (e: ActivityNotFoundException) {
                        controller.activityHost.removeOnActivityResultListener(listener)
                    }
                } else {
                    controller.showPermissionSnackbar(
                        R.string.haf_permission_contacts_snackbar,
                        R.string.haf_permission_contacts_snackbar_action
                    )
                }
            }
            24 -> {
                val controller = target as TakeMeThereController2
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
            26 -> {
                val layout = target as BufferedSwipeRefreshLayout
                // Applies the buffered refreshing state to the visible one.
                layout.isRefreshing = layout.buffering
            }
            else -> {
                // Runs every runnable in the collection and removes them all.
                @Suppress("UNCHECKED_CAST")
                (target as Collection<Runnable>).runAndRemoveAll()
            }
        }
    }
}
