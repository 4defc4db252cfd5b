/*
 * Runs a tariff search between two locations and hands the result to registered listeners. execute
 * checks connectivity first, then builds and sends one request on the IO dispatcher, and makes its
 * callbacks on the main thread. Each call creates its own TariffSearchTask whose TariffListener
 * forwards tariff data to every entry in listeners while holding the loader's lock. A listener
 * must be added with setCallback before results arrive to receive them.
 */
package talnolor

import android.content.Context

import de.talnolor.common.R
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequestFrame
import de.talnolor.hci.model.HCIServiceRequest_TariffSearch
import de.talnolor.hci.model.HCIServiceResult_TariffSearch
import de.talnolor.utils.AppUtils
import de.talnolor.utils.toRequestError

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.LinkedList

class TariffSearchLoader(private val context: Context) :
    BaseRequestService<EventHandler>() {

    /**
     * Adds the listener told of the results of [execute].
     */
    fun setCallback(callback: EventHandler) {
        listeners.add(callback)
    }

    /**
     * Runs the tariff search in the background; the listeners get the tariff data (on the main
     * thread), or the error, and then onFinish. Offline, only the error DEVICE_OFFLINE is told.
     */
    fun execute(params: TariffSearchParams) {
        val task = TariffSearchTask(params)
        // GlobalScope's default dispatcher runs the connectivity check off the main thread. The
        // coroutine is not bound to any lifecycle, so it runs to the end even if the caller goes
        // away.
        GlobalScope.launch {
            val state = connectionState
            // Offline, the search stops here, and onFinish is not called on this path, unlike the
            // two paths below.
            if (state.hasError()) {
                withContext(Dispatchers.Main) { task.listener.onError(state) }
                return@launch
            }
            try {
                val tariffData = withContext(Dispatchers.IO) { task.loadTariffData() }
                withContext(Dispatchers.Main) {
                    // A null result from a missing response or tariff part skips handle but still
                    // reaches onFinish.
                    tariffData?.let { task.listener.handle(it) }
                    task.listener.onFinish()
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    task.listener.onError(e.toRequestError())
                    task.listener.onFinish()
                }
            }
        }
    }

    /**
     * Recomputed on each read, so it reflects connectivity at the moment execute runs.
     */
    val connectionState: LoadError
        get() = LoadError(
            if (AppUtils.isDeviceOnline(context)) LoadError.RequestErrorCode.NONE else LoadError.RequestErrorCode.DEVICE_OFFLINE,
            null
        )

    inner class TariffListener : ErrorListener(), EventHandler {
        override fun handle(tariffData: TariffData) {
            // Locks on the loader instance, so delivery does not interleave with other code
            // synchronized on it.
            synchronized(this@TariffSearchLoader) {
                val it = listeners.iterator()
                while (it.hasNext()) {
                    val listener = it.next()
                    listener.handle(tariffData)
                }
            }
        }
    }

    inner class TariffSearchTask(private val params: TariffSearchParams) {
        val listener: TariffListener = TariffListener()

        /**
         * Sends a single tariff search request and maps the first result. Returns null when the
         * response, its first result or its tariff result is missing; a service error of the first
         * result is thrown as a [RequestException].
         */
        fun loadTariffData(): TariffData? {
            val resources = context.resources
            // The connection settings are read from config on every call, not cached.
            val connection = TalnolorRequestBase(
                AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3),
                ConfigUtils.getHciClient(),
                ConfigUtils.getHciAuth(),
                ConfigUtils.getHciExtension(context),
                null
            )
            val communicator = HciCommunicator(context)
            val trfCtx = params.tariffContext

            // The request carries exactly one frame, which is why only the first result is read
            // below.
            val serviceReq = LinkedList<HCIServiceRequestFrame>()
            val serviceReqFrame = HCIServiceRequestFrame()
            serviceReqFrame.meth = HCIServiceMethod.TARIFF_SEARCH
            val tariffSearchReq = HCIServiceRequest_TariffSearch()
            tariffSearchReq.dep = TalnolorUtils.toHciLocation(params.startLocation)
            tariffSearchReq.arr = TalnolorUtils.toHciLocation(params.endLocation)
            // Without a date, both travel date and travel time are sent as null.
            tariffSearchReq.travelDate = if (params.date == null) null else TalnolorUtils.toHciDate(
                params.date
            )
            tariffSearchReq.travelTime = if (params.date == null) null else TalnolorUtils.toHciTime(
                params.date
            )
            tariffSearchReq.trfCtx = trfCtx
            serviceReqFrame.req = tariffSearchReq
            serviceReq.add(serviceReqFrame)

            val request = connection.createRequest()
            request.svcReqL = serviceReq

            val response = communicator.execute(ApplicationContextRef(context), request)
            // A load error reported for the response or its first result is thrown before any
            // mapping is tried.
            TalnolorUtils.getLoadError(response, response?.svcResL?.firstOrNull()?.err)?.let { throw RequestException(it) }
            return response?.svcResL?.firstOrNull()?.res?.let { res ->
                val tariffSearchRes = res as HCIServiceResult_TariffSearch
                tariffSearchRes.getTrfRes()?.let { trfRes ->
                    TariffResultMapper.createTariffResult(
                        trfRes,
                        null,
                        trfCtx,
                        tariffSearchRes.common
                    )
                }
            }
        }
    }
}
