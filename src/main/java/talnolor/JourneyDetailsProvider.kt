/*
 * Fetches a journey's details from the HCI service and returns them as a new journey or as an
 * error result. requestHciDetails converts the journey to a handle, builds a JOURNEY_DETAILS
 * request from the handle's id and its optional reference date, time and stop, and executes it.
 * The suspend loaders parse the reply into AllStops and return a Result rather than throwing. The
 * two callback methods run those loaders in GlobalScope and switch to the main thread to report,
 * turning a RequestException into its LoadError and any other failure into a CGI_FAIL LoadError
 * with the exception's message.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails
import de.talnolor.utils.Result
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.getOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JourneyDetailsProvider
constructor(private val appContext: Context) {

    private val requestBuilder: TalnolorRequestBase
    private val detailsRunner: ControlledRunner<Result<Journey>>

    init {
        requestBuilder = ConfigUtils.getRequestBuilder(appContext)
        detailsRunner = ControlledRunner()
    }

    private suspend fun requestHciDetails(journey: Journey): HCIResult {
        // Both conversion flags are false; getOrThrow throws if conversion fails, and the null
        // check below rejects a journey with no handle, since the request needs its id.
        val journeyHandle = JourneyConverter(appContext, journey, false)
                .convert(false).getOrThrow().handle
        if (journeyHandle == null)
            throw IllegalArgumentException("parameter may not be null")

        val input = HCIServiceRequest_JourneyDetails()
        input.setJid(journeyHandle.data)
        if (journeyHandle.referenceDate != null)
            input.setDDate(TalnolorUtils.toHciDate(journeyHandle.referenceDate))
        if (journeyHandle.referenceStop != null) {
            val time = journeyHandle.referenceStop.departureTime
            // A negative departure time leaves the time unset, but the stop location is still
            // sent; TalnolorDateTime(0, time) pairs the time with day 0.
            if (time >= 0)
                input.setDTime(TalnolorUtils.toHciTime(TalnolorDateTime(0, time)))
            input.setDLoc(TalnolorUtils.toHciLocation(journeyHandle.referenceStop.location))
        }

        return requestBuilder.createRequest(input, HCIServiceMethod.JOURNEY_DETAILS)
                .let { HciCommunicator(appContext).executeSuspend(it) }
    }

    /** The load started last by [loadJourneyDetailsDeprecatedInKotlin]; cancel it to drop its result. */
    var loadJob: Job? = null

    /**
     * Callback based variant of [loadJourneyDetails]; a new call cancels a request still running.
     * The callback is invoked on the main thread.
     */
    fun loadJourneyDetailsDeprecatedInKotlin(journey: Journey, callback: JourneyDetailsListener) {
        loadJob = GlobalScope.launch {
            // Calls from this method share one runner, so a newer call may replace an older load.
            // The when covers both Result cases, so one of the two callbacks runs unless the job
            // is cancelled.
            when (val result = detailsRunner.cancelPreviousThenRun { loadJourneyDetails(journey) } ) {
                is Result.Success -> withContext(Dispatchers.Main) {
                    callback.onJourneyLoaded(result.data)
                }
                is Result.Failure -> withContext(Dispatchers.Main) {
                    val error = result.exception.let { (it as? RequestException)?.error ?:
                    LoadError(LoadError.RequestErrorCode.CGI_FAIL,
                            it.message) }
                    callback.onLoadingError(error)
                }
            }
        }
    }

    /**
     * Loads the journey with its details (unless already loaded and not forced) and reports it on
     * the main thread: the loaded journey to a [JourneyLoadedCallback], then completion, or the
     * error.
     */
    fun loadJourney(journey: Journey, forceLoad: Boolean, callback: LoadDataCallback) {
        GlobalScope.launch {
            // With forceLoad false and the stop sequence already loaded, the journey itself is
            // reported without a request; otherwise it goes through loadJourneyDetails.
            val result = if (!forceLoad && journey.hasStopSequenceLoaded()) Result.Success(journey) else loadJourneyDetails(journey)
            withContext(Dispatchers.Main) {
                when (result) {
                    is Result.Success -> {
                        (callback as? JourneyLoadedCallback)?.onJourneyLoaded(result.data)
                        callback.onLoadingComplete()
                    }
                    is Result.Failure -> callback.onLoadingError(
                        (result.exception as? RequestException)?.error
                            ?: LoadError(LoadError.RequestErrorCode.CGI_FAIL, result.exception.message)
                    )
                }
            }
        }
    }

    suspend fun loadStopSequence(journey: Journey, forceLoad: Boolean): Result<AllStops> {
        // Returns the stops already held by the journey, with no request, unless forceLoad is set.
        if(!forceLoad && journey.hasStopSequenceLoaded())
            return Result.Success(journey.allStops)

        // Failures from conversion, the request or parsing are caught and returned as Failure, so
        // callers never need a try block.
        return try {
            var hciResult = requestHciDetails(journey)
            val stopSequence = parseJourneyDetails(hciResult)
            return Result.Success(stopSequence)
        } catch (e: Throwable) {
            Result.Failure(e)
        }
    }

    suspend fun loadJourneyDetails(journey: Journey): Result<Journey> {
        // Journeys whose handle source is KERNEL are returned unchanged and no request is sent.
        if (journey.handle.source == JourneyHandle.Source.KERNEL)
            return Result.Success(journey)

        return try {
            var hciResult = requestHciDetails(journey)
            val stopSequence = parseJourneyDetails(hciResult)
            // If the first service result is missing, is not a details result, or lacks its
            // journey or common part, throwHciError raises a RequestException, which the catch
            // below turns into a Failure.
            val ubahnJourney = hciResult.svcResL.firstOrNull()?.res
                    ?.let { it as? HCIServiceResult_JourneyDetails }
            val common = ubahnJourney?.common
            val hciJourney = ubahnJourney?.journey
            val freshJourney = if (hciJourney != null && common != null) {
                // A new BaseHciJourney is built from the response with the parsed stops attached;
                // the journey passed in is not modified.
                BaseHciJourney(hciJourney, common).apply {
                    this.stopSequence = stopSequence
                }
            } else {
                throwHciError(hciResult)
            }

            Result.Success(freshJourney)
        } catch (e: Throwable) {
            Result.Failure(e)
        }
    }

    private fun parseJourneyDetails(result: HCIResult): AllStops {
        return try {
            // An empty svcResL, a result of another type, or a failure while building
            // JourneyDetails all end in throwHciError, which throws the service's own error.
            JourneyDetails(result.svcResL[0].res as HCIServiceResult_JourneyDetails)
        } catch (e: Throwable) {
            throwHciError(result)
        }
    }

    // Returns Nothing, so callers can use it as an expression branch. The error comes from the
    // first service result, with a generic "unknown HCI error" when toLoadError yields null.
    private fun throwHciError(result: HCIResult): Nothing {
        val serviceError = result.svcResL?.firstOrNull()?.err
        val baseError = TalnolorUtils.toLoadError(result, serviceError)
        throw RequestException(baseError ?: LoadError("unknown HCI error"))
    }
}
