/*
 * Holds UI state for journey matching: a repository chosen once from the configured search method,
 * plus paired LiveData. The mutable copies are written internally, and their read-only views are
 * exposed to observers.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application

import androidx.lifecycle.LiveData

import de.talnolor.app.MainConfig
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event

class JourneyMatchViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * Ordinal 1 selects the alternative repository and ordinals 0 and 2 the default one; any other
     * ordinal throws during construction.
     */
    val repository: JourneyRepository = when (MainConfig.instance.searchMethod.ordinal) {
        1 -> RepositoryProvider.createAlternative(application)
        2 -> {
            MainConfig.instance.isSearchNotOnline
            RepositoryProvider.createDefault(application)
        }
        0 -> RepositoryProvider.createDefault(application)
        else -> throw NoWhenBranchMatchedException()
    }

    val runner = ControlledRunner<Unit>()
    val mutableResult = MutableValueLiveData<Result<List<MatchingJourney>>>()
    val mutableLoading = MutableValueLiveData(false)
    val mutableSelected = MutableValueLiveData<Event<MatchingJourney>>()
    val mutableEvent = MutableValueLiveData<Event<Unit>>()
    val mutableVisible = MutableValueLiveData(false)

    val visible: LiveData<Boolean> = mutableVisible
    val result: LiveData<Result<List<MatchingJourney>>> = mutableResult
    val loading: LiveData<Boolean> = mutableLoading
    val selected: LiveData<Event<MatchingJourney>> = mutableSelected
    val event: LiveData<Event<Unit>> = mutableEvent

    /**
     * Starts true, so a search counts as pending until it is cleared.
     */
    var searchPending = true
}
