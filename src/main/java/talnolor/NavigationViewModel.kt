package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import de.talnolor.data.Journey
import de.talnolor.data.Location

class NavigationViewModel : ViewModel() {

    val selectedJourney = MutableLiveData<Journey>()

    val startIndex = MutableLiveData(0)
    /**
     * Picks the index-th TrainSection counted from the first section; sections of other types are
     * passed over without being counted. This is recomputed only when startIndex changes, not when
     * selectedJourney is set.
     */
    val startLocation: LiveData<Location?> = startIndex.map { index ->
        selectedJourney.value?.let { preview ->
            var first = preview.firstSection()
            var i = 0
            while (i < preview.sectionCount) {
                if (first is TrainSection) {
                    if (i == index) {
                        return@map first
                    }
                    i++
                }
                first = preview.nextSection()
            }
        }
        return@map null
    }

    val endIndex = MutableLiveData(0)
    /**
     * Mirror of startLocation, counting backwards from the last section, so index 0 is the final
     * TrainSection.
     */
    val endLocation: LiveData<Location?> = endIndex.map { index ->
        selectedJourney.value?.let { preview ->
            var first = preview.lastSection()
            var n = 0
            while (n < preview.sectionCount) {
                if (first is TrainSection) {
                    if (n == index) {
                        return@map first
                    }
                    n++
                }
                first = preview.prevSection()
            }
        }
        return@map null
    }
}
