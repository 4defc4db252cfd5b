/*
 * Fetches the details of one transit line from the HCI backend and returns them as a Result. It
 * builds a request handler from app and config values, checks the ids, wraps them in a
 * line-details request, executes it with suspension and parses the reply with the handler's
 * parser.
 */
package talnolor

import android.content.Context
import kotlin.coroutines.cancellation.CancellationException
import de.talnolor.common.R
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_LineDetails
import de.talnolor.utils.AppUtils
import de.talnolor.utils.Result

class LineDataSource(private val context: Context) {

    suspend fun getLineDetails(lineId: String?, productId: String?, resolveHimMessages: Boolean): Result<LineDetails> {
        return try {

            // The handler is built before the id check, so the config values are read even when
            // the call fails.
            val query = LineRequestHandler(
                AppUtils.getHciVersion(),
                context.resources.getString(R.string.haf_config_language_key3),
                ConfigUtils.getHciClient(),
                ConfigUtils.getHciAuth(),
                ConfigUtils.getHciExtension(context)
            )

            val apiExecutor = HciCommunicator(context)
            // At least one of lineId or productId must be non-empty. If both are null or empty,
            // the exception is caught below and returned as a Failure, not thrown to the caller.
            if (lineId.isNullOrEmpty() && productId.isNullOrEmpty()) {
                throw IllegalArgumentException()
            }

            val request = HCIServiceRequest_LineDetails().apply {
                setReslvHimMsgs(resolveHimMessages)
                pid = productId
                setLineId(lineId)
            }.let { query.createRequest(it, HCIServiceMethod.LINE_DETAILS) }

            val response = apiExecutor.executeSuspend(request)
            val result = query.parser.parseLineDetails(response)

            Result.Success(result)

        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Result.Failure(ex)
        }

    }
}
