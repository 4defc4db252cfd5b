/*
 * Looks up locations by sending HCI service requests and returns the outcome as a Result. search
 * first checks connectivity. It then runs singleSearch for each parameter set in order, sometimes
 * runs a second refinement search, and joins the lists; searchLocations is the blocking entry
 * point. singleSearch builds one of several request shapes from the parameters: geo features in a
 * rectangle, a text query, a location match, a stop search, a bounding box or a radius around a
 * location. It sends the request through executeRequest on the IO dispatcher and parses the reply.
 * executeRequest creates a new communicator for each call and passes it the recording settings
 * that saveToFile last stored.
 */
package talnolor

import android.content.Context

import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIGeoRing
import de.talnolor.hci.model.HCIGeoSelection
import de.talnolor.hci.model.HCILocationField
import de.talnolor.hci.model.HCILocationFilter
import de.talnolor.hci.model.HCILocationFilterMode
import de.talnolor.hci.model.HCILocationFilterType
import de.talnolor.hci.model.HCILocationInput
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureGeoPos
import de.talnolor.hci.model.HCIServiceRequest_LocMatch
import de.talnolor.hci.model.HCIServiceRequest_LocSearch
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Result
import de.talnolor.utils.runBlockingCatchingInterruption
import de.talnolor.utils.toFailure

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.LinkedList

class HciLocationRepository(
    private val context: Context,
) : LocationRepository {

    /**
     * Copied into every communicator that executeRequest creates; saveToFile replaces it for
     * later requests only.
     */
    private var recordingMode = 1

    /**
     * Starts as null and is set only by saveToFile; every later request passes it to its
     * communicator.
     */
    private var recorder: HciRecorder.FileNamer? = null

    /**
     * A new HciCommunicator is built for each call, so changes from saveToFile reach only requests
     * started after them.
     */
    private suspend fun executeRequest(request: HCIRequest): HCIResult {
        val communicator = HciCommunicator(context)
        communicator.recordMode = recordingMode
        communicator.recorder = recorder

        return communicator.executeSuspend(request)
    }

    /**
     * Both values are stored in fields rather than applied to a request, so requests already
     * running keep their old settings.
     */
    override fun saveToFile(mode: BaseRequestService.Mode, filename: String) {
        recordingMode = mode.let(RecordModeMapper::toRecordMode)
        recorder = HciRecorder.FileNamer(filename, false, "")
    }

    /**
     * Parameter sets are searched one after another, not in parallel. The first failure is
     * returned at once, and locations gathered from earlier sets are discarded.
     */
    override suspend fun search(vararg requestParams: LocationRequestParams): Result<List<Location>> {
        // return if no internet connection is available
        val offline: Result.Failure? = LoadError(
            when {
                // When toFailure gives null, the search goes on; any non-null failure is returned
                // before a request is sent.
                AppUtils.isDeviceOnline(context) -> LoadError.RequestErrorCode.NONE
                else -> LoadError.RequestErrorCode.DEVICE_OFFLINE
            },
            null
        ).toFailure()
        if (offline != null) {
            return offline
        }

        // execute asynchronous location search for each request
        val result = mutableListOf<Location>()
        for (params in requestParams.asList()) {
            val r = singleSearch(params)
            when (r) {
                is Result.Success -> {
                    val locations = r.data
                    // execute a refinement if the only result is a to-be-refined location
                    if (locations.size == 1 && locations[0].isToRefine) {
                        // The copy keeps the original settings but uses the returned location.
                        // Which singleSearch branch handles it still depends on label, flags and
                        // useBounds.
                        val refineParams = LocationRequestParams(params)
                        refineParams.location = locations[0]
                        singleSearch(refineParams).let {
                            when (it) {
                                is Result.Failure -> return it
                                is Result.Success -> result.addAll(it.data)
                            }
                        }
                    } else {
                        result.addAll(locations)
                    }
                }

                is Result.Failure -> return r
            }
        }
        // return the success
        return Result.Success(result)
    }

    /**
     * Blocks the calling thread until search finishes. runBlockingCatchingInterruption decides
     * what happens on interruption.
     */
    override fun searchLocations(vararg requestParams: LocationRequestParams): Result<List<Location>> =
        runBlockingCatchingInterruption { search(*requestParams) }


    /**
     * executes an asynchronous location search for the given request
     */
    private suspend fun singleSearch(requestParams: LocationRequestParams): Result<List<Location>> {
        // Geo searches are checked first and return early, so label, flags and location are
        // ignored for them. startPoint and endPoint form the rectangle.
        if (requestParams.isGeoSearch) {
            val geoFeatureHandler = ConfigUtils.createGeoFeatureHandler(context)
            val hciGeoSelect = HCIGeoSelection()
            hciGeoSelect.setRect(
                TalnolorUtils.toHciGeoRect(GeoRect(requestParams.startPoint, requestParams.endPoint))
            )
            val hciRequest = HCIServiceRequest_GeoFeatureGeoPos()
            hciRequest.setGeoSelect(hciGeoSelect)
            // A maxAmount of zero or less sends no result limit, so the count is left to the
            // service.
            if (requestParams.maxAmount > 0) {
                hciRequest.setMaxResults(requestParams.maxAmount)
            }
            val geoRequest = geoFeatureHandler.createRequest(hciRequest, HCIServiceMethod.GEO_FEATURE_GEO_POS)
            // Any Throwable from executing or parsing becomes a Result.Failure instead of
            // propagating.
            return withContext(Dispatchers.IO) {
                try {
                    Result.Success(geoFeatureHandler.parseGeoFeatures(executeRequest(geoRequest)))
                } catch (e: Throwable) {
                    Result.Failure(e)
                }
            }
        }
        // The handler is created before the branch is chosen. All later branches use it to build
        // frames and to parse the reply.
        val handler = ConfigUtils.createLocationHandler(context)
        val hciRequest: HCIRequest
        // Passed to parseLocations after the branch. The location-match and stop-search branches
        // always use false; the others copy it from the parameters.
        val includeAll: Boolean
        // A label takes priority over flags, bounds and location. It sends a text query for POIs
        // only, with a META filter chosen by filterTypeCode.
        if (requestParams.label != null) {
            includeAll = requestParams.includeAll
            val hciRequestServiceLocSearch = HCIServiceRequest_LocSearch()
            hciRequestServiceLocSearch.setGetPOIs(true)
            hciRequestServiceLocSearch.setGetStops(false)
            hciRequestServiceLocSearch.setQuery(requestParams.label)
            val locationFilter = HCILocationFilter()
            locationFilter.setType(HCILocationFilterType.META)
            locationFilter.setValue(MetaFilterValues.forType(requestParams.filterTypeCode))
            hciRequestServiceLocSearch.getLocFltrL().add(locationFilter)
            hciRequest = handler.createRequest(hciRequestServiceLocSearch, HCIServiceMethod.LOC_SEARCH)
        } else if (requestParams.flags == 0 && !requestParams.useBounds) {
            includeAll = false
            if (requestParams.location != null) {
                val hciRequestServiceLocMatch = HCIServiceRequest_LocMatch()
                val hciLocationInput = HCILocationInput()
                hciLocationInput.setField(
                    when (requestParams.inputField) {
                        200 -> HCILocationField.D
                        300 -> HCILocationField.V
                        else -> HCILocationField.S
                    }
                )
                hciLocationInput.setLoc(TalnolorUtils.toHciLocation(requestParams.location))
                if (requestParams.maxAmount > 0) {
                    hciLocationInput.setMaxLoc(requestParams.maxAmount)
                } else {
                    // With no positive maxAmount, the limit comes from the app config key, which
                    // defaults to 25.
                    hciLocationInput.setMaxLoc(
                        AppSettings.instance.config.getInt("LOCATION_SEARCH_MAX_RESULT_COUNT", 25)
                    )
                }
                val joinerFilters = hciLocationInput.getLocFltrL()
                // The filter is added only when filterAttribute is set. Its type comes from
                // filterType when present, otherwise ATTRL, and the INC mode is used in both
                // cases.
                if (requestParams.location.filterAttribute != null) {
                    val filter = HCILocationFilter()
                    filter.setType(
                        if (requestParams.location.filterType != null) {
                            HCILocationFilterType.fromValue(requestParams.location.filterType)
                        } else {
                            HCILocationFilterType.ATTRL
                        }
                    )
                    filter.setMode(HCILocationFilterMode.INC)
                    filter.setValue(requestParams.location.filterAttribute)
                    joinerFilters.add(filter)
                }
                // A nonzero accessibilityFlags value is sent as a PROD filter in decimal text; for
                // example, 5 becomes "5".
                if (requestParams.accessibilityFlags != 0) {
                    val prodFilter = HCILocationFilter()
                    prodFilter.setType(HCILocationFilterType.PROD)
                    prodFilter.setMode(HCILocationFilterMode.INC)
                    prodFilter.setValue(requestParams.accessibilityFlags.toString() + "")
                    joinerFilters.add(prodFilter)
                }
                hciRequestServiceLocMatch.setInput(hciLocationInput)
                hciRequest = handler.createRequest(hciRequestServiceLocMatch, HCIServiceMethod.LOC_MATCH)
                // The client position is set only when the setting is on (default true) and a
                // viaPoint exists. Its accuracy comes from requestParams.accuracy.
                if (AppSettings.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true)
                    && requestParams.viaPoint != null
                ) {
                    val hciCoord = TalnolorUtils.toHciCoord(requestParams.viaPoint)
                    TalnolorUtils.setAccuracy(hciCoord, requestParams.accuracy)
                    hciRequest.getClient().setPos(hciCoord)
                }
            } else {
                val stopSearchRequest = HCIServiceRequest_LocSearch()
                if (requestParams.maxAmount > 0) {
                    stopSearchRequest.setMaxLoc(requestParams.maxAmount)
                }
                stopSearchRequest.setGetPOIs(false)
                stopSearchRequest.setGetStops(true)
                // setGetProducts does not exist in every HCI version, so it is called reflectively
                try {
                    // The parameter type is looked up as java.lang.Boolean, so a setter declared
                    // with primitive boolean is not found. That case lands in the catch.
                    HCIServiceRequest_LocSearch::class.java
                        .getMethod("setGetProducts", Boolean::class.javaObjectType)
                        // Additional flag to also query for products
                        .invoke(stopSearchRequest, true)
                } catch (e: Exception) {
                    // do nothing, method not present in this HCI version
                }
                hciRequest = handler.createRequest(stopSearchRequest, HCIServiceMethod.LOC_SEARCH)
            }
        } else if (requestParams.useBounds) {
            includeAll = requestParams.includeAll
            val frames = LinkedList<HCIServiceRequestFrame>()
            val hciRect = HCIGeoRect()
            val hciLowCoord = HCICoord()
            // X holds longitude and Y holds latitude, both in E6 units. startPoint becomes the
            // lower-left corner and endPoint the upper-right.
            hciLowCoord.setX(requestParams.startPoint.longitudeE6)
            hciLowCoord.setY(requestParams.startPoint.latitudeE6)
            hciRect.setLlCrd(hciLowCoord)
            val hciHighCoord = HCICoord()
            hciHighCoord.setX(requestParams.endPoint.longitudeE6)
            hciHighCoord.setY(requestParams.endPoint.latitudeE6)
            hciRect.setUrCrd(hciHighCoord)
            // flags 4 adds stop frames, 2 adds a POI frame and 6 adds both. Any other nonzero
            // value, such as 1, sends an empty service list.
            if (requestParams.flags == 4 || requestParams.flags == 6) {
                val predefinedStopReqFrames = handler.createStopFrames(null, hciRect, requestParams)
                frames.addAll(predefinedStopReqFrames)
            }
            if (requestParams.flags == 2 || requestParams.flags == 6) {
                val userDefinedPoiReqFrame = handler.createPoiFrame(null, hciRect, requestParams)
                frames.add(userDefinedPoiReqFrame)
            }
            // Only the bounds request carries graph, subgraph and view indices; the radius request
            // below sets none.
            val graphIdx = requestParams.graphIdx
            val subGraphIdx = requestParams.subGraphIdx
            val viewIdx = requestParams.viewIdx
            hciRequest = handler.newRequest()
            hciRequest.setSvcReqL(frames)
            hciRequest.setGraphIdx(graphIdx)
            hciRequest.setSubGraphIdx(subGraphIdx)
            hciRequest.setViewIdx(viewIdx)
        } else if (requestParams.location != null) {
            includeAll = requestParams.includeAll
            val frames = LinkedList<HCIServiceRequestFrame>()
            val hciGeoRing = HCIGeoRing()
            // The distance stays -1 unless radius is nonzero. A radius of 500, for example,
            // replaces it with 500.
            hciGeoRing.setMaxDist(-1)
            val actualRadiusCoord = HCICoord()
            actualRadiusCoord.setX(requestParams.location.x)
            actualRadiusCoord.setY(requestParams.location.y)
            // The centre coordinate takes the location's accuracy, so the service can allow for
            // imprecise positions.
            TalnolorUtils.setAccuracy(actualRadiusCoord, requestParams.location.accuracyInMeters)
            hciGeoRing.setCCrd(actualRadiusCoord)
            if (requestParams.radius != 0) {
                hciGeoRing.setMaxDist(requestParams.radius)
            }
            if (requestParams.flags == 4 || requestParams.flags == 6) {
                val predefinedStopReqFrames = handler.createStopFrames(hciGeoRing, null, requestParams)
                frames.addAll(predefinedStopReqFrames)
            }
            if (requestParams.flags == 2 || requestParams.flags == 6) {
                val userDefinedPoiReqFrame = handler.createPoiFrame(hciGeoRing, null, requestParams)
                frames.add(userDefinedPoiReqFrame)
            }
            hciRequest = handler.newRequest()
            hciRequest.setSvcReqL(frames)
        } else {
            // Reached when flags are nonzero, bounds are off, and both label and location are
            // null. The exception is thrown directly rather than returned as a Result.Failure.
            throw IllegalArgumentException("parameter may not be null")
        }
        // Sending and parsing run on the IO dispatcher, and any Throwable from either becomes a
        // Result.Failure.
        return withContext(Dispatchers.IO) {
            try {
                handler.parser.parseLocations(
                    executeRequest(hciRequest),
                    includeAll
                ).let { Result.Success(it) }
            } catch (e: Throwable) {
                Result.Failure(e)
            }
        }
    }
}
