/*
 * Runs train searches against the HCI service and returns the matched journeys as a Result. One
 * JourneyRequestFactory is built at construction and reused; each search checks connectivity,
 * picks one of three request kinds, executes it and parses the response.
 */
package talnolor

import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Result
import de.talnolor.utils.hafRunCatching
import de.talnolor.utils.toFailure

class HciJourneyRepository(val context: Context) : JourneyRepository {

    /**
     * Built once from the HCI version, a language string from resources, and client, auth and
     * extension settings from ConfigUtils.
     */
    val journeyHandler = run {
        context.resources.run {
            JourneyRequestFactory(
                AppUtils.getHciVersion(),
                getString(R.string.haf_config_language_key3),
                ConfigUtils.createClient(),
                ConfigUtils.createAuth(),
                ConfigUtils.createExtension(context),
                null
            )
        }
    }

    override suspend fun search(searchRequest: TrainPositionRequest): Result<List<MatchingJourney>> {
        return hafRunCatching {
            // A non-null toFailure result is returned from search at once, before any request is
            // built.
            createOfflineError().toFailure()?.let { return it }

            val request = when {
                // trainName takes priority over ring (around the stop location), and ring over the
                // rectangle search.
                searchRequest.trainName != null -> journeyHandler.buildJourneyMatchRequest(searchRequest)
                searchRequest.stopLocation != null -> journeyHandler.buildGeoRingRequest(searchRequest)
                else -> journeyHandler.buildGeoRectRequest(searchRequest)
            }

            val journeys = HciCommunicator(context).executeSuspend(request).let { response ->
                journeyHandler.requestHelper.parseJourneys(response)
            }

            // An empty parse result is thrown as a TRAINSEARCH_EMPTY_RESULT error instead of being
            // returned as an empty list.
            if (journeys.isEmpty()) {
                throw RequestException(LoadError.RequestErrorCode.TRAINSEARCH_EMPTY_RESULT, null)
            }

            journeys
        }
    }

    /**
     * NONE when the device is online, DEVICE_OFFLINE otherwise; search passes it through toFailure
     * before each request.
     */
    fun createOfflineError(): LoadError {
        val onlineState = if (AppUtils.isDeviceOnline(context)) {
            LoadError.RequestErrorCode.NONE
        } else {
            LoadError.RequestErrorCode.DEVICE_OFFLINE
        }

        return LoadError(onlineState, null)
    }
}
