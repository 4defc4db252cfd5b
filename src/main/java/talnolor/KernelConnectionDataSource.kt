/*
 * Connects route and profile requests to the HLibTalnolorKernel singleton behind the
 * ConnectionDataSource interface. Route and profile calls go through runRequest, which runs the
 * kernel call via KernelRunner and turns a RequestException into a Failure. createFlow only checks
 * the endpoint types. Detail refreshes and partial searches return an
 * UnsupportedOperationException failure without touching the kernel.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.jni.HLibTalnolorKernel
import de.talnolor.jni.ProfileRequest
import de.talnolor.utils.IconKeyProvider

internal class KernelConnectionDataSource(context: Context) : ConnectionDataSource {
    /**
     * Builds an IconKeyProvider from the context once per data source; the instance itself is not
     * kept.
     */
    init {
        IconKeyProvider(context)
    }

    override fun saveToFile(mode: BaseRequestService.Mode, filename: String) {
    }

    /**
     * Reports REQUEST_SEARCHMODE_IMPOSSIBLE unless both start and target are of type TYP_STATION.
     * A station-to-address request, for example, fails the second branch, and a null location also
     * fails because null is not TYP_STATION.
     */
    override fun createFlow(requestParams: RequestParams): LoadError {
        val canPerformPartialSearch = when {
            requestParams?.startLocation?.type != Location.TYP_STATION -> LoadError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE
            requestParams?.targetLocation?.type != Location.TYP_STATION -> LoadError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE
            else -> LoadError.RequestErrorCode.NONE
        }
        return LoadError(canPerformPartialSearch, null)
    }

    override suspend fun loadProfile(profile: ConnectionList): de.talnolor.utils.Result<ConnectionList> {
        return runRequest {
            // Inside the lambda, this is the data source itself. The first argument is false here
            // and true in saveProfile, which is the only difference between the two calls.
            HLibTalnolorKernel.getInstance().rsProfile(ProfileRequest(false, this, profile))
        }
    }

    override suspend fun saveProfile(profile: ConnectionList): de.talnolor.utils.Result<ConnectionList> {
        return runRequest {
            HLibTalnolorKernel.getInstance().rsProfile(ProfileRequest(true, this, profile))
        }
    }

    override suspend fun loadRoutes(requestParams: RequestParams): de.talnolor.utils.Result<ConnectionList> {
        return runRequest {
            // Fills a missing time with a fresh TalnolorDateTime on the caller's RequestParams
            // object, so the change stays visible after the call returns.
            if (requestParams.requestTime == null) {
                requestParams.setRequestTime(TalnolorDateTime(), false)
            }
            HLibTalnolorKernel.getInstance().rsRequest(requestParams)
        }
    }

    override suspend fun loadDetails(connectionList: Connection, dateTime: TalnolorDateTime?, refreshParams: GraphPosition?): de.talnolor.utils.Result<Connection> {
        return when {
            // The connection comes back unchanged only when both a time and a refresh position are
            // absent; either one alone yields a Failure.
            dateTime != null || refreshParams != null -> {
                de.talnolor.utils.Result.Failure(UnsupportedOperationException("Refresh parameters not supported."))
            }
            else -> de.talnolor.utils.Result.Success(connectionList)
        }
    }

    override suspend fun loadConnections(requestParams: RequestParams, connectionList: Connection, position: Int, count: Int): de.talnolor.utils.Result<Connection> {
        return de.talnolor.utils.Result.Failure(UnsupportedOperationException("PartialSearch not implemented."))
    }

    override suspend fun loadMoreConnections(requestParams: RequestParams, connectionList: Connection, position: Int, count: Int): de.talnolor.utils.Result<Connection> {
        return de.talnolor.utils.Result.Failure(UnsupportedOperationException("PartialSearch not implemented."))
    }

    suspend fun <T : Any> runRequest(block: suspend () -> T): de.talnolor.utils.Result<T> {
        // Only request failures are wrapped; any other throwable propagates to the caller
        return try {
            @Suppress("UNCHECKED_CAST")
            de.talnolor.utils.Result.Success(KernelRunner.run { block() } as T)
        } catch (t: RequestException) {
            de.talnolor.utils.Result.Failure(t)
        }
    }
}
