package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.app.MainConfig

/**
 * State of the departure board request screen, derived from the current request: the station's
 * name and description, the focus of the inputs, the now button and the options summary.
 */
class StationBoardViewModel(
    val params: LiveData<StationTableParams>,
    val resources: StationBoardResourceProvider,
) {

    private val descriptionMapper = DescriptionAndIconMapper(this, resources, 0)

    val stationName: LiveData<String?> = params.map { it?.location?.name }

    val stationContentDescription: LiveData<String?> = params.map { descriptionMapper.apply(it) as String? }

    val stationInputFocused = MutableLiveData(false)

    val nearbyButtonFocused = MutableLiveData(false)

    /** Shown when the request has a time other than now and the setting allows it (default true). */
    val nowButtonVisible: LiveData<Boolean> =
        params.map { MainConfig.instance.getBoolean("REQUEST_NOW_BUTTON_SHOW", true) && it?.date != null }

    /** The set options: the direction, e.g. "Hauptbahnhof"; null when none is set. */
    val optionsDescription: LiveData<CharSequence?> = params.map { request ->
        request?.directions?.filterNotNull()?.joinToString(", ") { it.name }?.takeIf { it.isNotEmpty() }
    }

    val optionsDescriptionVisible: LiveData<Boolean> = optionsDescription.map { !it.isNullOrEmpty() }

    val optionsButtonEnabled: LiveData<Boolean> = MutableLiveData(!MainConfig.instance.isStationTableRequestOptionsDisabled)

    /** Removes the direction and every option value from the current request. */
    fun resetOptions() {
        DepartureRequest.modify {
            directions = null
            optionValues.clear()
        }
    }

    fun clearFocus() {
        stationInputFocused.value = false
        nearbyButtonFocused.value = false
    }

    /** Sets the current request again, so everything derived from it is computed anew. */
    fun refresh() {
        DepartureRequest.modify { }
    }
}
