package talnolor

import de.talnolor.utils.livedata.Event

/**
 * Represents all states relevant for printing search progress and results.
 */
class ConnectionResultState(val loaded: Boolean = false,
                            val location: ConnectionList? = null,
                            val errorEvent: Event<Throwable>? = null,
                            val state: CompletionState = CompletionState.INCOMPLETE
) {

    /**
     * With the defaults, a new state means nothing loaded yet, with no result, no error and an
     * unfinished search.
     */
    enum class CompletionState {
        INCOMPLETE, COMPLETE, PASSIVE
    }

}
