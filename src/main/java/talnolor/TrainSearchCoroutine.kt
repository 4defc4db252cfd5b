/*
 * Runs a train search that cancels any earlier one, keeping the loading flag true until the search
 * ends, even when it fails.
 */
package talnolor

import de.talnolor.utils.getOrNull
import de.talnolor.utils.livedata.setEvent

suspend fun JourneyMatchViewModel.trainSearchCoroutine(query: TrainPositionRequest, refresh: Boolean) = runner.cancelPreviousThenRun {
    mutableLoading.value = true
    try {
        repository.sourceSwitch?.apply {
            // A refresh forces the offline source, and the event fires only when offline was
            // chosen without a refresh.
            isOfflineSelected = refresh || isOfflineAvailable(null)
            if (isOfflineSelected && !refresh) mutableEvent.setEvent()
            mutableVisible.value = isOfflineSelected
        }
        val result = repository.search(query)
        mutableResult.value = result
        // A selection event fires only when the search returns exactly one match.
        result.getOrNull()?.singleOrNull()?.also {
            mutableSelected.setEvent(it)
        }
    } finally {
        mutableLoading.value = false
    }
}
