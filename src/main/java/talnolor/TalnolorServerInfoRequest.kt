/*
 * Builds and runs an HCI ServerInfo request from a ServerInfoConfig on the IO dispatcher.
 * configure builds a request factory from the HCI version, a language string resource, and the
 * client, auth and extension settings. It copies the config's fields into the service request and
 * has the factory wrap it for SERVER_INFO. The same factory's result handler processes the
 * response. Any throwable from fetching or processing becomes a Result.Failure instead of
 * propagating.
 */
package talnolor

import android.content.Context
import de.talnolor.common.R
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ServerInfo
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList

/**
 * Makes ServerInfo requests
 */
object TalnolorServerInfoRequest {

    private suspend fun fetchServerInfo(context: Context, request: HCIRequest): HCIResult {
        // Each fetch creates a new HciCommunicator.
        val communicator = HciCommunicator(context)
        return communicator.executeSuspend(request)
    }

    /**
     * Creates default HCI request configuration and executes HCI query.
     */
    suspend fun configure(context: Context, config: ServerInfoConfig): Result<Unit> {
        val resources = context.resources

        val requestFactory = HciRequestFactory(
                AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3),
                ConfigUtils.getClient(),
                ConfigUtils.getAuth(),
                ConfigUtils.getExtension(context)
        )


        val info = HCIServiceRequest_ServerInfo()
        // The setter receives a new ArrayList copy of the config's properties rather than the
        // config's own collection.
        val list = ArrayList(config.properties)

        info.setGetContentStyleTpl(config.contentStyleTpl)

        info.setGetProperties(list)
        info.setGetRegions(config.regions)

        info.setGetConGroups(config.conGroups)
        info.setGetEventGroups(config.eventGroups)
        info.setGetMapLayerConfig(config.mapLayerConfig)

        val request = requestFactory.createRequest(info, HCIServiceMethod.SERVER_INFO)

        return withContext(Dispatchers.IO) {
            try {
                val result = fetchServerInfo(context, request)
                requestFactory.resultHandler.processServerInfo(result, context)
                Result.Success(Unit)
            } catch (e: Throwable) {
                Result.Failure(e)
            }
        }
    }
}
