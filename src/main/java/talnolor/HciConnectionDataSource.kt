/*
 * Fetches connection data from an HCI backend (searches, partial searches around a known
 * connection, reconstructions and paged scrolling) and turns each reply into a Result. Requests
 * are built by the shared connectionHandler, or by a per-call ReconstructionRequestFactory for
 * reconstructions, and are sent through a new HciCommunicator each time. Every reply passes
 * checkResultErrors before parsing, and throwOnError decides whether reported errors abort the
 * call. recordMode and recorder stay unset until saveToFile is called, and from then on they apply
 * to every request sent through executeRequest. The public loaders turn ServerConnectionException,
 * RequestException and TalnolorDataException into Result.Failure and rethrow every other
 * throwable.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.common.R
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Result
import de.talnolor.utils.getOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HciConnectionDataSource(context: Context) : ConnectionDataSource {
    private val appContext: Context = context
    // recording mode handed to HciCommunicator, 1 to 3 following the order of BaseRequestService.Mode
    private var recordMode = 1
    /**
     * Null until saveToFile sets it; executeRequest hands the current value to each new
     * communicator.
     */
    private var recorder: HciRecorder.FileNamer? = null
    /**
     * Built once and reused, so its client, auth and option settings apply to every search and
     * partial search; its jsonHelper also parses their replies.
     */
    private val connectionHandler: HciRequestBuilder = HciRequestBuilder(
        AppUtils.getHciVersion(),
        context.resources.getString(R.string.haf_config_language_key3),
        ConfigUtils.hciClient(),
        ConfigUtils.hciAuth(),
        ConfigUtils.hciExtension(context),
        ConfigUtils.hciOptions(context),
        ConnectionRequestOptions()
    )

    /**
     * When true, any load error found in a reply is thrown as a RequestException.
     */
    var throwOnError: Boolean = true


    /**
     * Reports only whether the device is online: NONE when online, DEVICE_OFFLINE otherwise, with
     * no detail.
     */
    override fun createFlow(params: RequestParams): LoadError {
        val errorCode = if (AppUtils.isDeviceOnline(appContext)) {
            LoadError.RequestErrorCode.NONE
        } else {
            LoadError.RequestErrorCode.DEVICE_OFFLINE
        }
        return LoadError(errorCode, null)
    }

    override suspend fun loadConnections(
        params: RequestParams,
        connection: Connection,
        beforeCount: Int,
        afterCount: Int,
    ): Result<Connection> =
        partialSearch(params, connection, beforeCount, afterCount, false)

    override suspend fun loadMoreConnections(
        params: RequestParams,
        connection: Connection,
        beforeCount: Int,
        afterCount: Int,
    ): Result<Connection> =
        partialSearch(params, connection, beforeCount, afterCount, true)

    /**
     * loadConnections calls this with ignoreFilter false and loadMoreConnections with true; the
     * counts pass straight into the partial-search request.
     */
    private suspend fun partialSearch(
        params: RequestParams?,
        connection: Connection,
        beforeCount: Int,
        afterCount: Int,
        ignoreFilter: Boolean,
    ): Result<Connection> = try {
        // Without params, the request parameters are rebuilt from the connection's reconstruction
        // key.
        val actualParams = params ?: RequestParams.fromReconstructionKey(connection.reconstructionKey)
        val result = executeRequest(
            connectionHandler.buildPartialSearchRequest(
                actualParams, connection, beforeCount, ignoreFilter, afterCount
            )
        )

        checkResultErrors(result)

        val list = connectionHandler
            .jsonHelper.createFromResult(result, actualParams) as ConnectionListBase
        // Only the first connection of the parsed list is used; an empty list leaves null, which
        // becomes a CGI_FAIL error below.
        val newConnection = if (list.connectionCount > 0) list.getConnection(0) else null

        if (newConnection == null) {
            throw RequestException(
                LoadError.RequestErrorCode.CGI_FAIL,
                appContext.getString(R.string.haf_error_code_SYNC_INVALID)
            )
        } else {
            Result.Success(newConnection)
        }
    } catch (e: Throwable) {
        // Other throwables, such as a ClassCastException when the parsed result is not a
        // ConnectionListBase, propagate to the caller.
        if (e is ServerConnectionException ||
            e is RequestException ||
            e is TalnolorDataException
        ) {
            Result.Failure(e)
        } else throw e
    }

    /**
     * Pages forward through the search result.
     */
    override suspend fun loadProfile(connectionList: ConnectionList): Result<ConnectionList> =
        scroll(connectionList = connectionList, backward = false)

    override suspend fun loadDetails(
        connection: Connection,
        arrivalTime: TalnolorDateTime?,
        properties: GraphPosition?,
    ): Result<Connection> =
        reconstructConnection(
            RequestParams.fromReconstructionKey(connection.reconstructionKey).apply {
                // A given arrival time is written into the rebuilt params and also sets
                // findNearestArrival to true.
                if (arrivalTime != null) {
                    setTime(arrivalTime, false)
                }
            },
            arrivalTime != null,
            properties
        )

    override suspend fun loadRoutes(params: RequestParams): Result<ConnectionList> = try {
        params.let {
            val journey = it.journey
            if (journey != null) {
                val journeyConverter = JourneyConverter(
                    appContext, journey, false
                )
                it.journey = journeyConverter.convert(true).getOrThrow()
            }
            // Missing endpoints are filled in from a reconstruction of the params' context, which
            // changes the caller's params object; without a context, the search runs with the
            // endpoints missing.
            if (it.start == null || it.target == null) {
                if (it.context != null) {
                    val propertySet = reconstructConnection(it).getOrThrow()
                    if (it.start == null) {
                        it.start = propertySet.departure.location
                    }
                    if (it.target == null) {
                        it.target = propertySet.arrival.location
                    }
                }
            }

            val response = withContext(Dispatchers.IO) {
                val executedRequest = executeRequest(
                    connectionHandler.buildSearchRequest(it, null)
                )
                checkResultErrors(executedRequest)

                // Search history is updated only when this config flag is on and both endpoints
                // are set; otherwise the reply is parsed against the original params.
                val updatedParams =
                    if (MainConfig.instance.getBoolean("HISTORY_UPDATE_IN_SEARCH", false)) {
                        if (it.start == null || it.target == null) {
                            null
                        } else {
                            SearchHistoryUpdater.updateParams(
                                HciLocationParser().parseLocations(executedRequest), it,
                                appContext
                            )
                        }
                    } else {
                        null
                    }

                connectionHandler.jsonHelper.createFromResult(
                    executedRequest, updatedParams ?: it
                )!!
            }
            Result.Success(response)
        }
    } catch (e: Throwable) {
        if (e is ServerConnectionException ||
            e is RequestException ||
            e is TalnolorDataException
        ) {
            Result.Failure(e)
        } else {
            throw e
        }
    }

    override suspend fun saveProfile(connectionList: ConnectionList): Result<ConnectionList> =
        scroll(connectionList = connectionList, backward = true)

    /**
     * A new communicator per request carries the current recordMode and recorder, so a saveToFile
     * call affects only requests sent after it.
     */
    private suspend fun executeRequest(request: HCIRequest): HCIResult {
        val communicator = HciCommunicator(appContext)

        communicator.recordMode = recordMode
        communicator.recorder = recorder

        return communicator.executeSuspend(request)
    }

    private fun checkResultErrors(result: HCIResult) {
        // Only the error of the first service result is checked; an empty svcResL gives null here.
        val firstSvcError = result.svcResL.firstOrNull().let { it?.err }
        val err = TalnolorUtils.getLoadError(result, firstSvcError)
        if (err != null) {
            if (throwOnError) throw RequestException(err)

            // the error is not raised here, only its text is evaluated
            val errorCode = err.detail ?: err.errorCode
            errorCode.toString()
        }
    }

    override fun saveToFile(mode: BaseRequestService.Mode, filename: String) {
        // Maps the mode's ordinal to 1 to 3; for example, ordinal 2 gives recordMode 3.
        recordMode = when (mode.ordinal) {
            0 -> 1
            1 -> 2
            2 -> 3
            else -> throw NoWhenBranchMatchedException()
        }
        // Replaces any earlier recorder, so later requests write to the new filename.
        recorder = HciRecorder.FileNamer(
            filename,
            false,
            ""
        )
    }

    /**
     * Builds its own request factory, passing null as its last argument, and sends through a
     * communicator that does not get recordMode or recorder.
     */
    suspend fun reconstructConnection(
        params: RequestParams,
        findNearestArrival: Boolean = false,
        properties: GraphPosition? = null,
    ): Result<Connection> = try {
        val requestFactory = ReconstructionRequestFactory(
            AppUtils.getHciVersion(),
            appContext.resources.getString(R.string.haf_config_language_key3),
            ConfigUtils.hciClient(),
            ConfigUtils.hciAuth(),
            ConfigUtils.hciExtension(appContext),
            null
        )
        val request = requestFactory.buildReconstructionRequest(
            params, findNearestArrival, properties
        )
        val result = HciCommunicator(appContext).executeSuspend(request)

        checkResultErrors(result)

        requestFactory.helper.parseConnection(result)?.apply {
            // A parsed connection with zero sections counts as a failed reconstruction; a null
            // parse falls through to RESPONSE_EMPTY.
            if ((this as HciConnection).sectionCount == 0) throw RequestException(
                LoadError.RequestErrorCode.SOT_RECONSTRUCTION_FAILED, "H890"
            )
        }?.let { Result.Success(it) }
            ?: throw RequestException(LoadError.RequestErrorCode.RESPONSE_EMPTY, "")
    } catch (e: Throwable) {
        if (e is ServerConnectionException ||
            e is RequestException ||
            e is TalnolorDataException
        ) {
            Result.Failure(e)
        } else {
            throw e
        }
    }

    private suspend fun scroll(
        connectionList: ConnectionList, backward: Boolean,
    ): Result<ConnectionList> = try {
        // Only ConnectionSearchResult carries scroll contexts; the IllegalStateException thrown
        // for any other list is not one of the caught types, so it propagates.
        val currentResult = connectionList as? ConnectionSearchResult
            ?: throw IllegalStateException("incompatible connection data for scrolling")

        // Fails early with SCROLL_NOT_POSSIBLE when the requested direction has no further pages.
        if (if (backward) !currentResult.canScrollBackward else !currentResult.canScrollForward) throw RequestException(
            LoadError.RequestErrorCode.SCROLL_NOT_POSSIBLE,
            "Scrolling not possible"
        )

        val scrolledResult = withContext(Dispatchers.IO) {
            // The stored context for the chosen direction is sent along with the original request
            // params so the backend continues that result set.
            val scrollRef = if (backward) currentResult.scrollBackwardContext else currentResult.scrollForwardContext

            executeRequest(
                connectionHandler.buildSearchRequest(
                    currentResult.requestParams, scrollRef
                )
            ).also { checkResultErrors(it) }
                .let {
                    // The two direction flags are always opposite, selecting which scroll
                    // context the result renews.
                    ConnectionSearchResult(currentResult).apply {
                        // The reply is applied to a new result built from the current one, and
                        // that new object is returned; for example, backward = true passes (false,
                        // true).
                        applyResult(
                            it,
                            !backward,
                            backward
                        )
                    }
                }
        }
        Result.Success(scrolledResult)
    } catch (e: Throwable) {
        if (e is ServerConnectionException ||
            e is RequestException ||
            e is TalnolorDataException
        ) {
            Result.Failure(e)
        } else throw e
    }
}
