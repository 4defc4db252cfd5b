/*
 * Loads the events for a chosen date and exposes the result, the loading state and a combined
 * error as LiveData. setDate stores the date and hands fetchEvents to loadRunner inside
 * viewModelScope. fetchEvents clears the old result and error, then either publishes a new parser
 * and fires reloadEvent, or records an error. It calls loadEvents, which sends a world-wide event
 * search and keeps the first accepted frame. events maps result to its event list, and mergedError
 * combines requestError with events.
 */
package talnolor

import androidx.lifecycle.AndroidViewModel
import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError
import de.talnolor.hci.model.HCIServiceRequest_EventLocGeoPos
import de.talnolor.hci.model.HCIServiceResult_EventSearch
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.launch

class EventViewModel(application: Application) : AndroidViewModel(application) {

    // Reports an empty response when no error is set and no events are available.
    object EventResultMerger : kotlin.Function2<LoadError?, List<EventDetailsData>?, LoadError?> {
        override fun invoke(p1: LoadError?, p2: List<EventDetailsData>?): LoadError? {
            // Example: a null error with an empty event list gives RESPONSE_EMPTY; a set error is
            // returned even when events exist.
            return when {
                p1 != null -> p1
                p2.isNullOrEmpty() -> LoadError(LoadError.RequestErrorCode.RESPONSE_EMPTY, "")
                else -> null
            }
        }
    }

    class EventResultMapper : Function<EventResultParser?, List<EventDetailsData>?> {
        /**
         * A null parser, as set at the start of each fetch, yields a null list.
         */
        override fun apply(source: EventResultParser?): List<EventDetailsData>? = source?.events
    }

    private val loadRunner = ControlledRunner<Unit>()

    val result: MutableLiveData<EventResultParser?> = MutableLiveData<EventResultParser?>()

    val events: LiveData<List<EventDetailsData>?> = Transformations.map(result, EventResultMapper())

    val reloadEvent: MutableLiveData<Event<Unit>> = MutableLiveData<Event<Unit>>()

    /**
     * Starts true, so loading shows before the first setDate call.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData(true)

    private val requestError = MutableLiveData<LoadError?>()

    /**
     * Derived from requestError and events through EventResultMerger.
     */
    val mergedError = requestError.multiMapLiveData(events, EventResultMerger)

    val date: MutableLiveData<TalnolorDateTime> = MutableLiveData()

    /**
     * Copied onto each new parser in loadEvents; changing it later leaves an already published
     * parser unchanged.
     */
    var filter: String? = null

    var selectedEvent: EventDetailsData? = null

    fun setDate(date: TalnolorDateTime) {
        this.date.value = date
        viewModelScope.launch {
            loadRunner.cancelPreviousThenRun { fetchEvents(date) }
        }
    }

    private suspend fun fetchEvents(dateTime: TalnolorDateTime) {
        loading.value = true
        try {
            // Clearing both first keeps stale data and errors from showing during the new load.
            result.value = null
            requestError.value = null
            result.value = loadEvents(dateTime)
            // Fires only after a result was stored, never on failure.
            reloadEvent.setEvent()
        } catch (e: Exception) {
            // This also catches the NullPointerException from loadEvents when no frame matched.
            requestError.value = e.toRequestError()
        } finally {
            // Runs on success and failure alike, so loading always ends false.
            loading.value = false
        }
    }

    private suspend fun loadEvents(dateTime: TalnolorDateTime): EventResultParser {
        val locHandler = ConfigUtils.createLocationHandler(getApplication())
        // Bounding box covering the whole world
        val geoRect = HCIGeoRect()
        val lowerLeft = HCICoord()
        // x is longitude and y is latitude, scaled by one million, so -180_000_000 means -180
        // degrees.
        lowerLeft.x = -180_000_000
        lowerLeft.y = -90_000_000
        geoRect.setLlCrd(lowerLeft)
        val upperRight = HCICoord()
        upperRight.x = 180_000_000
        upperRight.y = 90_000_000
        geoRect.setUrCrd(upperRight)
        val date: String = TalnolorUtils.formatDate(dateTime)
        val eventRequest = HCIServiceRequest_EventLocGeoPos()
        eventRequest.setRect(geoRect)
        eventRequest.setDate(date)
        // The location handler turns the event request into the HCIRequest sent below.
        val request: HCIRequest = locHandler.execute(eventRequest, HCIServiceMethod.EVENT_SEARCH)
        val app = getApplication<Application>()
        val communicator = HciCommunicator(app)
        val result: HCIResult? = communicator.executeSuspend(request)
        var parser: EventResultParser? = null
        if (result != null && result.svcResL.size != 0) {
            for (frame in result.svcResL) {
                if (frame.res is HCIServiceResult_EventSearch) {
                    // Accepts a frame whose error is OK or absent; the first such event search
                    // frame wins and later ones are ignored.
                    if (frame.err == HCIServiceError.OK || frame.err == null) {
                        val res = frame.res as HCIServiceResult_EventSearch
                        parser = EventResultParser(res)
                        break
                    }
                }
            }
        }
        // With no accepted frame, parser is null and this throws, which fetchEvents reports as a
        // request error.
        parser!!.filter = filter
        return parser
    }
}
