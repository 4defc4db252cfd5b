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

/**
 * Observer shared by several screens; [kind] selects the screen specific reaction
 * to a changed value, [first] and [second] are the captured objects of that reaction.
 */
class ObserverAdapter2(val first: Any?, val second: Any?, val kind: Int) : ValueChangedListener {

    /**
     * Each kind casts first, second and data to its own types, so a mismatched kind throws
     * ClassCastException on the first change.
     */
    override fun onChanged(data: Any?) {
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
                // A null overlay leaves the current map overlay in place.
                val value = eventOverviewScreen.viewModel.overlay.value
                if (value != null) {
                    // The old overlay is removed before the new one is stored, so this screen
                    // keeps at most one overlay on the map.
                    eventOverviewScreen.mapViewModel.removeFromMap(eventOverviewScreen.mapOverlay)
                    eventOverviewScreen.mapOverlay = value
                    eventOverviewScreen.mapViewModel.addToMapAsync(value)
                }
                eventAdapter.list = list
                eventAdapter.notifyListChanged()
            }
            1 -> {
                val tariffListScreen = first as TariffListScreen
                val buttonPrevious = second as Button
                val externalLink = data as ExternalLink?
                buttonPrevious.setOnClickListener(RecenterCallback(tariffListScreen, externalLink, 0))
            }
            2 -> {
                val controller = first as MobilityMapController
                val context = second as Context
                controller.startMobilityTask(context)
            }
            3 -> {
                val textView = first as TextView
                val configName = second as String
                val cameraEvent = data as CameraEvent
                // Null bounds print as "null".
                textView.text = "ConfigName= " + configName + "\nCenter= " + cameraEvent.center +
                        "\nZoom= " + cameraEvent.zoom + "\tBearing= " + cameraEvent.bearing +
                        "\tTilt= " + cameraEvent.tilt + "\nBounds= " + cameraEvent.bounds?.joinToString()
            }
            4 -> {
                val pair = first as MutableEventLiveData
                val viewModel = second as Order2
                val order = data as Order?
                val provider = order?.orderResponseDto?.items?.firstOrNull()?.offer?.provider
                // Uses the order time at the moment the order changes; a later change of orderTime
                // alone does not refresh the pair.
                pair.value = Pair(provider, viewModel.orderTime.value)
            }
            5 -> {
                val textView = first as TextView?
                val fragment = second as Fragment
                if (textView != null) {
                    // Null data throws here because it is cast to Int. A null textView skips the
                    // update.
                    textView.text = StringUtils.getFormattedDistance(fragment.requireContext(), data as Int)
                }
            }
            6 -> {
                val previous = first as Button
                val barDownloadsInProgress = second as ProgressBar
                val downloadsInProgress = data as Boolean?
                val inProgress = downloadsInProgress == true
                previous.setVisible(!inProgress)
                barDownloadsInProgress.setVisible(inProgress)
            }
            7 -> {
                val footer = first as TextView
                val fragment = second as Fragment
                val text = data as Text?
                val sequence: CharSequence? = if (text == null) null else text.get(fragment.requireContext())
                footer.setTextAndVisibility(sequence)
            }
            8 -> {
                val header = first as ViewGroup
                val group = second as OptionUiGroup
                val connectionRefresher = data as ConnectionRefresher?
                if (connectionRefresher != null) {
                    header.setVisible(group.isVisible(connectionRefresher))
                }
            }
            9 -> {
                val fragment = first as PushIntervalFragment
                val button = second as ComplexButton
                val dateTime = data as TalnolorDateTime?
                if (dateTime != null) {
                    button.setSummaryText(StringUtils.getNiceTime(fragment.requireContext(), dateTime))
                } else {
                    button.setSummaryText(null)
                }
            }
            10 -> {
                val search = first as TakeMeThereSearch
                val button = second as ComplexButton
                val selectedValue = data as Int?
                if (selectedValue != null) {
                    // Index of the last option matching the selected value
                    var index = -1
                    var i = 0
                    // The loop never stops early, so with duplicate values the later one wins.
                    while (i < search.optionValues.size) {
                        if (search.optionValues[i] == selectedValue) {
                            index = i
                        }
                        i++
                    }
                    // With no match, the summary stays unchanged. The index from optionValues is
                    // used on optionLabels, so both lists must share order and length.
                    if (index != -1) {
                        button.setSummaryText(search.optionLabels[index])
                    }
                }
            }
            else -> {
                // Every kind not listed above, including negative ones, ends up here.
                val screen = first as EventOverviewScreen2
                val itemMatrixView = second as MatrixView
                val locationGroup = data as LocationGroup2?
                if (locationGroup != null) {
                    val mainId = locationGroup.mainId
                    // Without a mainId, the previous mainId and tap listeners stay in place.
                    if (mainId != null) {
                        screen.mainId = mainId
                        itemMatrixView.setOnEarlierTapListener(TapCallback(screen, mainId, 4))
                        itemMatrixView.setOnLaterTapListener(RecenterCallback2(screen, mainId))
                    }
                }
            }
        }
    }
}
