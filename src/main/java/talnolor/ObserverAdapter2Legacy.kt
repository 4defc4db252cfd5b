/*
 * Routes an observed value to one of several view updates chosen by an integer kind. Each branch
 * casts first, second and data to the types it expects, and a wrong type throws ClassCastException
 * at the cast. Branch 0 creates the event map screen on demand, swaps the map overlay and then
 * refreshes the event list. Branch 10 turns a selected option value into its label, and branch 11
 * wires the matrix view's earlier and later taps to the chosen group's main id. A kind with no
 * branch does nothing.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.talnolor.app.MainConfig
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.maps.events.CameraEvent
import de.talnolor.ui.planner.matrix.MatrixView
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.AppUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.Text
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible

// Out of the build (README).

// Branches of ObserverAdapter2 that no caller in the tree reaches (its caller, NextbikeUnlockFragment,
// uses kind 6); they were written for another version's classes: MapConfigurationHelper and the
// event screen's map members (kind 0), RecenterCallback (kind 1), MutableEventLiveData and Order2
// (kind 4), EventOverviewScreen2, ConnectionGroupSelection, TapCallback and RecenterCallback2 (the else
// branch, shown here as 11) exist nowhere in the tree; kind 2 calls a member of another version's
// MobilityMapController (see ChangeObserver5Legacy.kt) and kind 10 reads optionValues/optionLabels,
// which the tree's TakeMeThereSearch does not have. Moved here as they stood.
@Suppress("unused")
private fun observerAdapter2LegacyBranches(kind: Int, first: Any?, second: Any?, data: Any?) {
    when (kind) {
            0 -> {
                val eventOverviewScreen = first as EventOverviewScreen
                val eventAdapter = second as EventAdapter
                val list = data as List<*>?
                if (eventOverviewScreen.mapScreen == null && !AppUtils.isTabletLayout) {
                    val activity = eventOverviewScreen.requireActivity()
                    val mapScreen = MapScreen(null)
                    // Fall back to the default map configuration if there is none for events
                    var configurationKey = "events"
                    if (!MapConfigurationHelper.hasConfiguration(activity, "events")) {
                        configurationKey = "default"
                    }
                    val detailedFlyout = MainConfig.INSTANCE.isUseMapFlyout()
                    // The arguments go on the new map screen before it is stored on the event
                    // screen.
                    val bundle = Bundle()
                    bundle.putString("de.talnolor.map.ARG_CONFIG_NAME", configurationKey)
                    bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "event_overview")
                    bundle.putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", 0)
                    bundle.putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true)
                    bundle.putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", detailedFlyout)
                    mapScreen.arguments = bundle
                    eventOverviewScreen.mapScreen = mapScreen
                    val mapViewModel = eventOverviewScreen.mapViewModel
                    mapViewModel.clearMapContent()
                    mapViewModel.refreshMapContent()
                }
                // The overlay is swapped only when the view model holds one. The old overlay is
                // removed before the new one is stored and added, so the previous overlay does not
                // stay on the map. A null overlay leaves the current one in place.
                val value = eventOverviewScreen.viewModel.overlay.value
                if (value != null) {
                    eventOverviewScreen.mapViewModel.removeFromMap(eventOverviewScreen.mapOverlay)
                    eventOverviewScreen.mapOverlay = value
                    eventOverviewScreen.mapViewModel.addToMapAsync(value)
                }
                // The list may be null and is handed to the adapter as it is. The adapter is then
                // told to refresh.
                eventAdapter.list = list
                eventAdapter.notifyListChanged()
            }
            1 -> {
                val tariffListScreen = first as TariffListScreen
                val buttonPrevious = second as Button
                // A null link is passed to the callback unchanged. Each observed value replaces
                // the button's click listener.
                val externalLink = data as ExternalLink?
                buttonPrevious.setOnClickListener(RecenterCallback(tariffListScreen, externalLink, 0))
            }
            2 -> {
                val controller = first as MobilityMapController
                val context = second as Context
                controller.startMobilityTask(context)
            }
            4 -> {
                val pair = first as MutableEventLiveData
                val viewModel = second as Order2
                val order = data as Order?
                val provider = order?.orderResponseDto?.items?.firstOrNull()?.offer?.provider
                // The provider comes from the first item's offer. It is null when the order, its
                // response, the item list, the first item or its offer is missing, and the pair is
                // still set with the current order time.
                pair.value = Pair(provider, viewModel.orderTime.value)
            }
            10 -> {
                val search = first as TakeMeThereSearch
                val button = second as ComplexButton
                val selectedValue = data as Int?
                if (selectedValue != null) {
                    // Index of the last option matching the selected value
                    var index = -1
                    // The scan does not stop at a match, so with duplicate values the last index
                    // wins. For example, values [5, 7, 5] with 5 selected give index 2.
                    var i = 0
                    while (i < search.optionValues.size) {
                        if (search.optionValues[i] == selectedValue) {
                            index = i
                        }
                        i++
                    }
                    // A null selection or a value with no match leaves the button's summary text
                    // as it was.
                    if (index != -1) {
                        button.setSummaryText(search.optionLabels[index])
                    }
                }
            }
            11 -> {
                val screen = first as EventOverviewScreen2
                val itemMatrixView = second as MatrixView
                val locationGroup = data as ConnectionGroupSelection?
                if (locationGroup != null) {
                    // The main id is stored and both tap listeners are replaced only when the
                    // group and its main id are present. Otherwise the screen keeps its previous
                    // id and listeners.
                    val mainId = locationGroup.mainId
                    if (mainId != null) {
                        screen.mainId = mainId
                        itemMatrixView.setOnEarlierTapListener(TapCallback(screen, mainId, 4))
                        itemMatrixView.setOnLaterTapListener(RecenterCallback2(screen, mainId))
                    }
                }
            }
    }
}
