/*
 * Dispatches view clicks for many unrelated screens through one listener class: the constructor
 * fixes a target object and an integer selector, and onClick picks the branch by that selector,
 * casts the target to the type that branch expects and calls into it. Most branches push a new
 * screen on the target's ScreenNavigation, start a view-model operation, or show a dialog or menu.
 * A listener built with a selector and a target of a different type fails with a cast exception
 * when clicked.
 */
package talnolor

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Build
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat

import de.talnolor.android.events.R
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.app.screennavigation.ScreenNavigation
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.logger.RequestLogger

/**
 * Click listener shared by several screens; [dataPosition] selects the action to run on [target].
 */
class ClickActionListener(
    @JvmField val target: Any?,
    @JvmField val dataPosition: Int
) : View.OnClickListener {

    /**
     * Every branch except 16 casts to a non-null type, so a null target throws there. Selectors 4,
     * 6 and 10 have no branch of their own and, like any other unlisted value, fall to the else
     * branch, which treats the target as a GalleryImagePicker.
     */
    override fun onClick(view: View) {
        when (dataPosition) {
            0 -> {
                val self = (target as LogResponseFragment)
                val viewModel = self.viewModel
                val context = self.requireContext()
                // When the view model holds no log entry, the click does nothing.
                viewModel.logEntry?.let { logEntry ->
                    RequestLogger.getInstance().open(context, logEntry)
                }
            }

            1 -> {
                val self = (target as EventDetailsFragment)
                // The tap is tracked before the map screen is pushed, and the screen view is
                // tracked after the push.
                Webbug.trackEvent("events-detailmap-pressed")
                val mapScreen = MapScreen.createInstance()
                mapScreen.setTitle(R.string.haf_title_event_details_map)
                (self.viewNavigator as ScreenNavigation).push(mapScreen, ScreenNavigation.FLAG_PUSH)
                Webbug.trackScreen(self.requireActivity(), "events-detailmap")
            }

            2 -> {
                val self = (target as EventOverviewScreen)
                self.setFiltersVisible(false)
            }

            3 -> {
                val self = (target as StationBoardRequestFragment)
                val locationSearchFragment = LocationSearchFragment()
                val locationSearchConfiguration = LocationSearchConfiguration()
                // The multi-station-table setting is read twice: when it is on, the search allows
                // several selections and shows the multi-departure hint; when it is off, it allows
                // one selection and shows the plain station hint.
                locationSearchConfiguration.setSingleSelection(!AppSettings.instance.isMultiStationTableEnabled)
                locationSearchConfiguration.hint =
                    self.getString(if (AppSettings.instance.isMultiStationTableEnabled) de.talnolor.spf.R.string.haf_hint_station_multi_departure else de.talnolor.spf.R.string.haf_hint_station)
                // The selection state must hold a value here, or !! throws. The search field
                // starts empty when there is no location or its type is TYP_CURRENT_POS; otherwise
                // it is prefilled with the location's name.
                val location = self.selectionState.get()!!.location
                // 98 marks a location that has no usable name for the search field
                locationSearchConfiguration.initialInput =
                    if (location != null && location.type != Location.TYP_CURRENT_POS) location.name else null
                locationSearchFragment.putLocationSearchArgs(
                    locationSearchConfiguration,
                    "stationBoardLocation",
                    600
                )
                locationSearchFragment.setTitle(self.getString(de.talnolor.spf.R.string.haf_hint_station))
                (self.viewNavigator as ScreenNavigation).push(locationSearchFragment, ScreenNavigation.FLAG_PUSH)
            }

            5 -> {
                val page = (target as EmergencyContactPage)
                val parentFragmentManager = page.screen.parentFragmentManager
                val view = page.contentView
                val screen = page.screen
                val viewModel = page.viewModel
                // The menu listener gets a reference to the view model's updateContactImage, so it
                // can hand over a chosen image; the fragment manager comes from the page's screen.
                val bottomSheetMenu = TalnolorBottomSheetMenu(
                    de.talnolor.android.R.menu.haf_emergency_contacts_edit_contact_image_menu,
                    EditContactImageMenuListener(viewModel::updateContactImage, view, screen, screen)
                )
                bottomSheetMenu.show(parentFragmentManager, "editContactIconMenu")
            }

            // When the adapter has no listener, the click is a no-op.
            7 -> {
                (target as KidsNavigatePagerAdapter).listener?.onNext()
            }

            8 -> {
                // Same pattern: with no permission listener set, nothing is requested.
                val onPermissionListener = (target as PermissionPrompt).onPermissionListener
                onPermissionListener?.onPermissionRequested()
            }

            9 -> {
                val self = (target as EmobilBookingDetailsFragment)
                val viewModel = self.viewModel
                // Asks the booking view model to run the operation named START_USAGE, wrapped in a
                // GenericOperationDto.
                viewModel.executeOperation(GenericOperationDto("START_USAGE"))
            }

            11 -> {
                (target as TaxiBookingDetailsFragment).refreshBooking()
            }

            12 -> {
                val taxiBookingFragment = (target as TaxiBookingFragment)
                taxiBookingFragment.exitByApiError(false)
            }

            13 -> {
                val self = (target as TrainSearchRequestFragment)
                val locationSearchConfiguration = LocationSearchConfiguration()
                // Unlike selector 3, the stop search is always single-selection. It is prefilled
                // with the stop's name, or left empty when requestParams or its stopLocation is
                // null, and it passes null where selector 3 passes 600.
                locationSearchConfiguration.setSingleSelection(true)
                val location = self.requestParams?.stopLocation
                locationSearchConfiguration.initialInput = location?.name
                val stopSearchFragment = LocationSearchFragment()
                stopSearchFragment.putLocationSearchArgs(
                    locationSearchConfiguration,
                    "trainsearchRequest",
                    null
                )
                stopSearchFragment.setTitle(self.getString(de.talnolor.spf.R.string.haf_trainsearch_hint_stop_short))
                (self.viewNavigator as ScreenNavigation).push(stopSearchFragment, ScreenNavigation.FLAG_PUSH)
            }

            14 -> {
                val self = (target as ViewHolderAdapter.ConnectionItemHolder)
                val itemViewData = self.getBoundNode()
                // Only SubscriptionListItem items react to the click. Other bound items are ignored.
                if (itemViewData is SubscriptionListItem<*>) {
                    val listener = itemViewData.listener
                    listener?.onTaskSelected(itemViewData.payload)
                }
            }

            15 -> {
                val self = (target as AboBoardingFragment)
                // context!! throws if the fragment is not attached when clicked.
                val builder = AlertDialog.Builder(self.context!!)
                builder.setTitle(
                    self.context!!.resources.getString(
                        de.talnolor.spf.R.string.haf_push_target
                    )
                )
                val viewModel = self.viewModel
                val journey = viewModel.selectedJourney.value
                // Stays null when no journey is selected, which gives the dialog an empty adapter.
                var intermediateStations: List<PairValue<Location, Int>>? = null
                if (journey != null) {
                    val stations = ArrayList<PairValue<Location, Int>>()
                    intermediateStations = stations
                    val allStops = journey.allStops
                    // Scanning starts one past the selected start stop, or at index 1 when no
                    // start is set. For example, startIndex 2 with six stops scans indices 3, 4
                    // and 5; a stop at index 4 with arrivalTime -1 is left out, and each kept stop
                    // is paired with its own index.
                    val start = (viewModel.startIndex.value ?: 0) + 1
                    val stopCount = allStops.stopCount
                    // only stops after the selected one that have an arrival time
                    for (i in start until stopCount) {
                        val stop = allStops.getStop(i)
                        if (stop.arrivalTime >= 0) {
                            stations.add(PairValue(stop.location, i))
                        }
                    }
                }
                val adapter = self.createAdapter(intermediateStations ?: emptyList())
                // Row taps go to a DialogClickHandler built with the fragment, the same adapter
                // and selector 1.
                builder.setAdapter(
                    adapter,
                    DialogClickHandler(self, adapter, 1)
                )
                builder.show()
            }

            16 -> {
                // This is the only branch that accepts a null target: the cast is nullable and the
                // call is skipped.
                val callback = (target as Function0<*>?)
                callback?.invoke()
            }

            // Selectors 17 and 18 both force a refresh; 17 gets the view model directly, while 18
            // reaches it through the fragment.
            17 -> {
                (target as ConnectionOverviewViewModel).refresh(true)
            }

            18 -> {
                val fragment = (target as ConnectionOverviewFragment)
                fragment.viewModel.refresh(true)
            }

            19 -> {
                val self = (target as LineFilterFragment)
                // Clears the line filter input by setting null text; a missing input view is
                // skipped.
                self.inputLineFilter?.setText(null)
            }

            20 -> {
                val self = (target as ShortcutEditorFragment)
                // When the launcher cannot pin shortcuts, nothing is copied or built.
                if (ShortcutManagerCompat.isRequestPinShortcutSupported(self.requireContext())) {
                    // The checkbox states are copied into editorData before createIntent is called
                    // for the shortcut's intent.
                    self.editorData.autoRequest = self.checkAutoRequest.isChecked
                    self.editorData.useCurrentTime = self.checkCurrentTime.isChecked
                    val context = self.requireContext()
                    // The shortcut id is the current time in milliseconds, as a string.
                    val id = "" + TalnolorDateTime().mutableDateTime.millis
                    // A blank label or a missing intent throws in build(), out of onClick, before
                    // any pin request is made.
                    val shortcut = ShortcutInfoCompat.Builder(context, id)
                        .setShortLabel(self.nameInput.text.toString())
                        .setIcon(
                            IconCompat.createWithResource(
                                self.requireContext(),
                                if (self.editorData.sourceType == 2) de.talnolor.android.R.mipmap.haf_icon_connection else de.talnolor.android.R.mipmap.haf_icon_station
                            )
                        )
                        .setIntents(arrayOf(self.editorData.createIntent(self.requireContext())))
                        .build()
                    // The IntentSender of this immutable broadcast is sent once the shortcut is
                    // pinned; its intent is the result intent created for this shortcut.
                    val broadcast = PendingIntent.getBroadcast(
                        self.context,
                        0,
                        ShortcutManagerCompat.createShortcutResultIntent(context, shortcut),
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    // API 26 and up pin through ShortcutManager; older launchers get the legacy
                    // INSTALL_SHORTCUT broadcast.
                    ShortcutManagerCompat.requestPinShortcut(self.requireContext(), shortcut, broadcast.intentSender)
                }
                // Runs on both paths, so the editor closes after a pin request and also when
                // pinning is unsupported.
                self.handleBackAction()
            }

            21 -> {
                (target as TakeMeThereRequest).requestViewModel.startSearch()
            }

            else -> {
                // The GalleryImagePicker's activity is used to open the app's system permission
                // settings.
                AppUtils.openSystemPermissionSettingsForApp((target as GalleryImagePicker).activity)
            }
        }
    }

}
