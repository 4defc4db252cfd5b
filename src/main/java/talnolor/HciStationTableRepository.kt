/*
 * Loads one page of station departures from the HCI backend and returns it as a Result.
 * loadJourneysPage checks connectivity, lets fixJourney convert the request's journey, then
 * builds, sends and parses the request on the IO dispatcher. The StationTableParams passed in is
 * changed along the way, because its journey, station and location may all be rewritten. A
 * throwable from the network part becomes a Failure instead of propagating.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.AppUtils
import de.talnolor.utils.RequestParamsRevitalizer
import de.talnolor.utils.Result
import de.talnolor.utils.getOrThrow
import de.talnolor.utils.toFailure
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HciStationTableRepository(val context: Context) : BaseStationTableRepository {
    /**
     * Only device connectivity is checked; reqParams is not read, and code NONE means no error.
     */
    override fun checkScrollPossible(reqParams: StationTableParams): LoadError =
        LoadError(
            if (AppUtils.isDeviceOnline(context)) LoadError.RequestErrorCode.NONE else LoadError.RequestErrorCode.DEVICE_OFFLINE,
            null
        )

    override suspend fun loadJourneysPage(
        reqParams: StationTableParams,
        filter: BaseRequestService.Mode,
        recorderRequestName: String,
    ): Result<DepartureList> {
        // A non-null failure from the connectivity check ends the call here, before any conversion
        // or network work.
        checkScrollPossible(reqParams).toFailure()?.let { return it }
        runCatching {
            fixJourney(reqParams)
        }.onFailure {
            it.toRequestError(
                fallbackErrorCode = LoadError.RequestErrorCode.ONLINE_MATCH_FAILED,
            ).toFailure()?.let { failure -> return failure }
        }

        return withContext(Dispatchers.IO) {
            try {
                val converter = HciRequestHandler(
                    AppUtils.getHciVersion(),
                    context.resources.getString(R.string.haf_config_language_key3),
                    ConfigUtils.getHciClient(),
                    ConfigUtils.getHciAuth(),
                    ConfigUtils.getHciExtension(context),
                )

                val communicator = HciCommunicator(context)
                // The filter mode is used only to pick the recording mode for this exchange.
                communicator.recordMode = RecordModeMapper.toRecordMode(filter)
                communicator.recorder = HciRecorder.FileNamer(
                    recorderRequestName,
                    false,
                    ""
                )

                val hciRequest = converter.createStationTableRequest(reqParams, reqParams.date)
                val hciResult = communicator.executeSuspend(hciRequest)

                // When the config flag is on and a location was given, locations returned by the
                // server update the search history, and the station is replaced by its revitalized
                // form if the revitalizer returns one.
                if (historyUpdateInSearch && reqParams.location != null) {
                    val serverLocationLists = HciLocationParser().parseLocations(hciResult)
                    val revitalizer = RequestParamsRevitalizer()
                    val locationMap = HistoryLocations.createLocationMap(serverLocationLists)
                    HistoryLocations.updateHistory(locationMap, false)
                    val newOriginDestination = revitalizer
                        .applyRevitalizedLocations(
                            reqParams,
                            locationMap,
                            false
                        ) as StationTableParams?
                    newOriginDestination?.let { reqParams.setStation(it.getStation()) }
                }

                val departures = HciDepartureList(reqParams, hciResult)

                // A null or type-99 location is replaced
                // only when departures exist.
                if ((reqParams.location == null || reqParams.location?.type == Location.TYP_DUMMY) && departures.size > 0) {
                    reqParams.location = departures[0].stop.location
                }

                Result.Success(departures)
            } catch (e: Throwable) {
                Result.Failure(e)
            }
        }
    }

    /**
     * Params stay unchanged when there is no journey or no conversion is needed; a failed
     * conversion result throws via getOrThrow, and loadJourneysPage catches it.
     */
    private suspend fun fixJourney(requestParams: StationTableParams) {
        val journey = requestParams.journey ?: return
        val converter = JourneyConverter(context, journey, false)

        if (converter.shouldConvert()) {
            converter.convert(true)?.let {
                requestParams.journey = it.getOrThrow()
            }
        }
    }

    companion object {
        /**
         * Read once when the companion is initialised, so later config changes do not affect it.
         */
        private val historyUpdateInSearch =
            MainConfig.instance.getBoolean("HISTORY_UPDATE_IN_SEARCH", false)
    }
}
