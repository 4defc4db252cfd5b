/*
 * Finds the matching journey in the kernel or default repository, searching first by name and then
 * by journey number when the first search does not give exactly one hit. Journeys already from the
 * wanted source are returned unchanged, and the match can also get its stop sequence loaded.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.Result
import de.talnolor.utils.getOrThrow

class JourneyConverter(
    private val appContext: Context,
    private val journey: Journey,
    private val useKernel: Boolean
) {

    suspend fun convert(loadFullJourney: Boolean): Result<Journey> {
        if (!shouldConvert()) {
            return Result.Success(journey)
        }
        val repository: JourneyRepository = if (useKernel) RepositoryProvider.createAlternative(appContext) else RepositoryProvider.createDefault(appContext)
        var searchResult = repository.search(buildRequest(journey.getName()))
        val firstResult = (searchResult as? Result.Success<*>)?.data as List<*>?
        var matches = firstResult
        // A failed first search or any count other than exactly one hit triggers a second search
        // by journey number, or by the name's trailing digits when no number is set.
        if (matches == null || matches.size != 1) {
            val journeyNumber = journey.getJourneyNumber()
            val number = if (journeyNumber.isNullOrEmpty()) journeyNumberFromName(journey.getName()) else journeyNumber
            searchResult = repository.search(buildRequest(number))
        }

        // Any exception, including a failed search or a failed stop-sequence load, is returned as
        // a Failure instead of being thrown.
        return try {
            val single = (searchResult.getOrThrow() as List<*>)
            // Zero or several hits both leave no journey, which ends in an ONLINE_MATCH_FAILED
            // error below.
            val singled = if (single.size == 1) single else null
            val talnolorJourney = singled?.let { ListUtils.firstOrNull(it) } as MatchingJourney?
            if (talnolorJourney != null && loadFullJourney && !talnolorJourney.hasStopSequenceLoaded()) {
                val resultConsumer = talnolorJourney as? ResultConsumer
                if (resultConsumer != null) {
                    val res =
                        JourneyDetailsProvider(appContext).loadStopSequence(talnolorJourney, false)
                    resultConsumer.accept(res.getOrThrow())
                }
            }
            if (talnolorJourney == null) throw RequestException(LoadError.RequestErrorCode.ONLINE_MATCH_FAILED, null)
            Result.Success(talnolorJourney)
        } catch (e: Throwable) {
            Result.Failure(e)
        }
    }

    fun shouldConvert(): Boolean {
        val source = journey.getHandle()?.getSource()
        val u = useKernel
        val x = source != JourneyHandle.Source.KERNEL
        val y = !u && source != JourneyHandle.Source.HCI
        // With useKernel, any journey not from KERNEL is converted; without it, any journey not
        // from HCI is; a journey with no handle is always converted.
        return u && x || y
    }

    fun buildRequest(trainName: String): TrainPositionRequest {
        val trainPositionRequest = TrainPositionRequest()
        trainPositionRequest.trainName = trainName
        var stop = journey.getHandle()?.getReferenceStop()
        var date = journey.getHandle()?.getReferenceDate()
        // Without both a reference stop and a date from the handle, the first stop and the date of
        // the full stop list are used.
        if (stop == null || date == null) {
            val allStops = journey.getAllStops()
            if (allStops != null) {
                stop = allStops.getStop(0)
                date = allStops.getDate()
            }
        }
        if (stop == null || date == null) {
            trainPositionRequest.ignoreTime = true
            trainPositionRequest.ignoreDate = true
        } else {
            trainPositionRequest.stopLocation = stop.getLocation()
            // Departure time is preferred; a negative value means it is absent, so arrival is
            // used, and if both are negative, time matching is switched off.
            val duration = if (stop.getDepartureTime() >= 0) stop.getDepartureTime() else stop.getArrivalTime()
            trainPositionRequest.setDate(date.withOffset(duration), false)
            trainPositionRequest.ignoreTime = duration < 0
            trainPositionRequest.ignoreDate = false
        }
        return trainPositionRequest
    }

    // Takes the trailing digits of the name as journey number
    private fun journeyNumberFromName(name: String?): String {
        if (name == null) return ""
        // For "ICE 123" the last non-digit is at index 3, so j is 4 and "123" is returned; a name
        // that ends in a non-digit or is all digits gives "".
        val j = name.indexOfLast { !it.isDigit() } + 1
        return if (j <= 0 || j >= name.length) "" else name.substring(j)
    }
}
