/*
 * Runs one of many small deferred tasks, chosen by id and usually posted to run later on another
 * thread or the UI. Owner and data are untyped and are cast per branch, so the id, owner type and
 * data type must match. Each value from 0 to 18 has its own branch, and any other id falls through
 * to showing a location on the map. Some branches touch shared state: a synchronized result
 * holder, and the static TrmProvider fields that track the last banner screen.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.UniversalLinkHandler
import de.talnolor.app.menu.entries.NavigationMenuEntry
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.googlemap.component.GoogleMapComponent
import de.talnolor.home.view.HomeModuleOneFieldSearchView
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.trm.TrmLocationType
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import de.talnolor.utils.logger.RequestLogEntry
import org.json.JSONException
import org.json.JSONObject

/** Runs one of several small deferred tasks; [id] selects the task, [owner] and [data] are its inputs. */
class MultiTaskRunnable2(val owner: Any?, val data: Any?, val id: Int) : Runnable {
    override fun run() {
        when (this.id) {
            0 -> {
                val holder = owner as SupplierResultHolder
                val supplier = data as ResultSupplier
                // Locking the holder keeps the null check and the add atomic against code that
                // fills results. While results is null the supplier is queued for later; otherwise
                // its value is taken right away.
                synchronized (holder) {
                    if (holder.results == null) {
                        holder.pendingSuppliers.add(supplier)
                    } else {
                        holder.results!!.add(supplier.get())
                    }
                }
            }

            1 -> (owner as UniversalLinkHandler).runWithWaitDialog(data as HashMap<String, String?>)
            2 -> {
                val activity = owner as TalnolorBaseActivity
                val listener = data as PermissionCheckListener
                activity.permissionListeners.remove(listener)
            }

            // Pretty-prints a logged request body that has a text prefix followed by JSON, then
            // posts it to the view model. For body "POST /a {\"x\":1}", split gives prefix "POST
            // /a ", and realBody starts at that length, giving "{\"x\":1}". The output is the
            // prefix, a newline and the JSON indented by 2.
            3 -> {
                val entry = owner as RequestLogEntry
                val niceReqBody = if (entry.requestBody.isNullOrEmpty()) null else {
                    val strSplit = entry.requestBody!!.split("{")
                    // With no "{" the split has one part, so no formatting is tried.
                    if (strSplit.size < 2) null else {
                        val realBody = entry.requestBody!!.substring(strSplit[0].length, entry.requestBody!!.length)
                        try {
                            val json = JSONObject(realBody)
                            strSplit[0] + "\n" + json.toString(2)
                        } catch (e: JSONException) {
                            // Unparsable JSON falls back to the raw body, and a null body to an
                            // empty string.
                            null
                        }
                    }
                }
                (data as RequestLogViewModel).titleText.postValue(niceReqBody ?: entry.requestBody ?: "")
            }

            // Refreshes the banners and popup for the current screen only when something relevant
            // changed. Leaving a screen and coming back counts as changed.
            4 -> {
                val activity = owner as HostActivity
                val params = data as FragmentContainerProvider
                // Banners are only rebuilt when the screen (or, on the connection overview, the location) changed
                var changed = true
                val overview = TrmScreenType.CONNECTION_OVERVIEW
                val screen = params.screen as TrmScreenType?
                if (screen == TrmProvider.lastScreen) {
                    // On the connection overview, a change of point or a pending forceUpdate also
                    // counts as a change. A null location is treated as unchanged.
                    if (screen == overview) {
                        if (!TrmProvider.forceUpdate) {
                            val location = params.location as Location?
                            if (location == null || location.getPoint() == TrmProvider.lastPoint) {
                                changed = false
                            }
                        }
                    } else {
                        changed = false
                    }
                }
                if (changed) {
                    // The last screen, and for the overview the point, are remembered so the next
                    // run can compare against them.
                    TrmProvider.lastScreen = params.screen as TrmScreenType?
                    if (TrmProvider.lastScreen == overview) {
                        val location = params.location as Location?
                        if (location != null) {
                            TrmProvider.lastPoint = location.getPoint()
                        }
                    }
                    // Banner positions are looked up by name as screen plus "_TOP", "_BOTTOM" or
                    // "_POP". valueOf throws if that enum constant does not exist.
                    val screenName = (params.screen as TrmScreenType).toString()
                    val locationType = params.locationType as TrmLocationType?
                    val location = params.location as Location?
                    val trmService = TrmProvider.service
                    trmService.addBanner(activity, activity.findViewById<ViewGroup>(R.id.trm_main_banner_placeholder_top),
                        TrmBannerPosition.valueOf(screenName + "_TOP"), locationType, location)
                    trmService.addBanner(activity, activity.findViewById<ViewGroup>(R.id.trm_main_banner_placeholder_bottom),
                        TrmBannerPosition.valueOf(screenName + "_BOTTOM"), locationType, location)
                    trmService.showPopup(activity, TrmBannerPosition.valueOf(screenName + "_POP"), locationType, location)
                }
                // These steps run whether or not banners were rebuilt: the temporary params are
                // cleared, forceUpdate is reset and both containers are made visible.
                TrmProvider.service.clearTempParams()
                TrmProvider.forceUpdate = false
                activity.findViewById<View>(R.id.trm_main_container_top).visibility = View.VISIBLE
                activity.findViewById<View>(R.id.trm_main_container_bottom).visibility = View.VISIBLE
            }

            5 -> {
                val screen = owner as WebViewScreen
                val script = data as String
                // The script runs in the page through a javascript: URL.
                screen.webView.loadUrl("javascript:$script")
            }

            6 -> {
                val component = owner as GoogleMapComponent
                val overlay = data as TileOverlayWrapper
                GoogleMapComponent.updateLayer(component, overlay)
            }

            7 -> {
                val task = owner as HomeModuleOneFieldSearchView.SearchTask
                val error = data as LoadError
                val builder = AlertDialog.Builder(task.searchView.context)
                builder.setTitle(de.talnolor.spf.R.string.haf_error_caption)
                builder.setMessage(error.message)
                builder.setPositiveButton(de.talnolor.spf.R.string.haf_ok, null)
                builder.show()
            }

            8 -> {
                val liveValue = owner as MutableLiveData<Any?>
                liveValue.value = data
            }

            9 -> {
                // No toast is shown when the handler has lost its context.
                val callback = owner as AboRequestHandler.AboCallback
                val error = data as LoadError
                val context = callback.handler.context
                if (context != null) {
                    UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, error))
                }
            }

            10 -> {
                val navigator = owner as BaseNavigator
                val listener = data as ResultHandler
                // The navigator must actually be a SimpleNavigationManager, whose section index
                // and search step are reported.
                val manager = navigator as SimpleNavigationManager
                listener.onUpdate(manager.currentSectionIndex, manager.searchStep)
            }

            11 -> {
                val fragment = owner as BookingDetailsFragment
                val phoneNumber = data as String
                // The phone number is dialed only when AppUtils reports SMS support. Otherwise it
                // is shown in a dialog with a back button.
                if (AppUtils.isSMSAvailable(fragment.requireContext())) {
                    AppUtils.dialPhoneNumber(fragment.requireContext(), phoneNumber)
                } else {
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    builder.setMessage(phoneNumber)
                    builder.setNeutralButton(de.talnolor.spf.R.string.haf_back, null)
                    builder.show()
                }
            }

            12 -> {
                val fragment = owner as TicketListFragment
                val items = data as MutableList<TicketListFragment.TicketItem>
                // Click handlers are attached only to a real list, and long-click only in listMode
                // 1. An empty list instead gets one placeholder item whose text depends on the
                // mode.
                if (items.size > 0) {
                    fragment.listView.setOnItemClickListener(fragment.ItemClickListener())
                    if (fragment.listMode == 1) {
                        fragment.listView.setOnItemLongClickListener(fragment.ItemLongClickListener())
                    }
                } else {
                    val resources = fragment.requireContext().resources
                    // Mode 0 shows the top-seller empty text and any other mode the favorites
                    // empty text. Either way, an item with -1 and true is appended to the caller's
                    // list.
                    if (fragment.listMode == 0) {
                        items.add(TicketListFragment.TicketItem(resources.getString(de.talnolor.spf.R.string.haf_ticket_topseller_empty), "",
                            -1, true, false))
                    } else {
                        items.add(TicketListFragment.TicketItem(resources.getString(de.talnolor.spf.R.string.haf_ticket_favorites_empty), "",
                            -1, true, false))
                    }
                }
                val adapter = TicketListFragment.TicketAdapter(fragment.context, items)
                fragment.listView.setAdapter(adapter)
            }

            13 -> {
                val fragment = owner as TicketFragment
                val url = data as String
                val ticketWebScreen = TicketWebScreen.newInstance(TicketUrlResolver.resolve(fragment.requireContext(), url), "", "", null, false)
                val navigation = fragment.viewNavigation
                (navigation as ScreenNavigation).showScreen(ticketWebScreen, null, ScreenNavigation.FLAG_PUSH)
            }

            14 -> {
                // Moves the bar's observer from its old entry source to the new one. Removing it
                // first keeps the observer from staying on both sources.
                val bb = owner as BottomNavigationBar
                val list = data as LiveData<List<NavigationMenuEntry>>
                val menuEntries = bb.menuEntries
                menuEntries?.removeObserver(bb.observer)
                bb.menuEntries = list
                list.observeForever(bb.observer)
            }

            15 -> {
                val fragment = owner as NewsFeedFragment
                val viewModel = (data as Lazy<NewsFeedViewModel>).value
                viewModel.refresh(fragment.requireContext())
            }

            16 -> {
                val screen = owner as PushCenterMainScreen
                val event = data as AboEvent
                val detailsScreen = AboEventDetailsScreen.create(event)
                (screen.viewNavigation as ScreenNavigation).showScreen(detailsScreen, Push, ScreenNavigation.FLAG_PUSH)
            }

            // The progress dialog is always dismissed, but the error dialog appears only if the
            // push screen is still current.
            17 -> {
                val handler = owner as PushErrorHandler
                val message = data as CharSequence
                handler.screen.progressDialog.dismiss()
                val screen = handler.screen
                // Only show the error while the screen is still the visible one
                if (screen === (screen.viewNavigation as ScreenNavigation).getCurrentScreen(false)) {
                    val builder = AlertDialog.Builder(screen.context!!)
                    builder.setTitle(de.talnolor.spf.R.string.haf_error_push)
                    builder.setMessage(message)
                    builder.setNegativeButton(de.talnolor.spf.R.string.haf_cancel, null)
                    builder.show()
                }
            }

            18 -> {
                val fragment = owner as JourneyDetailFragment
                val message = data as CharSequence
                // The content is cleared before the dialog shows. Cancelling, or pressing back, is
                // handled by the fragment's DialogCancelAction and DialogConfirmClickListener with
                // their codes.
                val builder = AlertDialog.Builder(fragment.context!!)
                val title = fragment.resources.getString(de.talnolor.spf.R.string.haf_error_caption)
                builder.setTitle(title)
                builder.setMessage(message)
                builder.setCancelable(true)
                builder.setOnCancelListener(DialogCancelAction(fragment, 1))
                builder.setPositiveButton(de.talnolor.spf.R.string.haf_back, DialogConfirmClickListener(fragment, 3))
                val dialog = builder.create()
                val container = fragment.contentContainer
                container?.removeAllViews()
                dialog.show()
            }

            else -> {
                // Any id above 18 lands here, so the owner must then be a LocationResultListener.
                val listener = owner as LocationMapHelper.LocationResultListener
                val location = data as Location
                listener.mapHelper.mapViewModel.showLocation(location, true)
            }
        }
    }


}
