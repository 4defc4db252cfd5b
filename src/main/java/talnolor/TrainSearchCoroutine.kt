package talnolor

import de.talnolor.utils.getOrNull
import de.talnolor.utils.livedata.setEvent

/**
 * Any run still in progress is cancelled before this one starts.
 */
suspend fun TrainSearchViewModel.trainSearchCoroutine(query: TrainPositionRequest, refresh: Boolean) = runner.cancelPreviousThenRun {
    loadingMutable.value = true
    try {
        repository.requestOptions()?.apply {
            select(refresh || matches(null))
            if (isSelected() && !refresh) eventMutable.setEvent()
            visibleMutable.value = isSelected()
        }
        val result = repository.search(query)
        resultMutable.value = result
        // A result is selected automatically only when the search returns exactly one entry.
        result.getOrNull()?.singleOrNull()?.also {
            selectedMutable.setEvent(it)
        }
    } finally {
        loadingMutable.value = false
    }
}
