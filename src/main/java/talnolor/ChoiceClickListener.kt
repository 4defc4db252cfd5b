/*
 * Handles a tap in a choice dialog, using the integer type to decide how the untyped data and
 * owner are cast. With type 0 the tapped nearby journey is shown in a flyout, selected, and the
 * owning task resumed. Any other type turns the tap into a live position mode, publishes it on the
 * map view model's product filter and updates the settings button's summary.
 */
package talnolor

import android.content.DialogInterface
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.NearbyJourneyParams

class ChoiceClickListener(private val data: Any, private val owner: Any, private val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val journeys: List<NearbyJourneyParams> = data as List<NearbyJourneyParams>
                val task: AnimateLiveJourneysTask = owner as AnimateLiveJourneysTask
                // Taps outside the journey list, such as negative button indices, are ignored.
                if (which >= 0 && which < journeys.size) {
                    val clicked = journeys[which]
                    task.showFlyout(clicked)
                    task.selectJourney(clicked.journey.getHandle().getData())
                    task.resume()
                }
            }
            else -> {
                val p: ProductFilter = data as ProductFilter
                val msf: MapSettingsFragment = owner as MapSettingsFragment
                val labels: List<TalnolorDataTypes.ZugPosMode> = p.getZugPosModes()
                if (which < labels.size) {
                    val viewModel: MapViewModel = msf.mapViewModel!!
                    val mode = labels[which]
                    val current = viewModel.productFilter.value
                    // Only publish a new filter when the live position mode actually changes
                    if (mode != current?.zugPosMode) {
                        val filterState = viewModel.productFilter
                        // The copy keeps every other filter field; if the current filter is null,
                        // the state stays null.
                        filterState.value = filterState.value?.copy(zugPosMode = mode)
                    }
                    // The summary is refreshed even when the mode was already selected.
                    msf.trainPosModeButton?.setSummaryText(msf.getTrainPosModeLabel(labels[which]))
                }
            }
        }
    }
}
