package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import de.talnolor.data.Journey
import de.talnolor.data.Location

class NavigationViewModel : ViewModel() {

    val selectedJourney = MutableLiveData<Journey>()

    val startIndex = MutableLiveData(0)
    /**
     * The location of the index-th stop of the selected journey's stop sequence (the journey's
     * sections are its stops here). This is recomputed only when startIndex changes, not when
     * selectedJourney is set.
     */
    val startLocation: LiveData<Location?> = startIndex.map { index ->
        stopLocation(selectedJourney.value, index)
    }

    val endIndex = MutableLiveData(0)

    /** The end stop picked in the target dialog (DialogClickHandler); the same value as endIndex. */
    val selection: MutableLiveData<Int>
        get() = endIndex
    /**
     * Mirror of startLocation for endIndex; the index counts from the first stop, as
     * AboBoardingFragment.subscribeToAbo reads it.
     */
    val endLocation: LiveData<Location?> = endIndex.map { index ->
        stopLocation(selectedJourney.value, index)
    }

    private fun stopLocation(journey: Journey?, index: Int?): Location? {
        val stops = journey?.allStops ?: return null
        if (index == null || index < 0 || index >= stops.stopCount) return null
        return stops.getStop(index)?.location
    }
}
