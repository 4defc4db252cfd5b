package talnolor

import android.content.Context
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_ShareLocation
import de.talnolor.hci.model.HCIServiceRequest_ShareTrip
import de.talnolor.hci.model.HCIServiceResult_ShareLocation
import de.talnolor.hci.model.HCIServiceResult_ShareTrip
import de.talnolor.hci.model.HCIShareLocationAction
import de.talnolor.hci.model.HCIShareText
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

/**
 * Exports a connection (by its reconstruction key) or a location with the text the server writes
 * for the export mode (HCI share trip / share location). When the server gives no text the app's
 * own text is used ([LocalExporter]). The export is shown on the UI thread, unless the caller's
 * context is gone by then.
 */
class ExportTask(context: Context?) {

    private val contextRef = WeakReference(context)

    fun execute(exp: LocationTarget) {
        val appContext = contextRef.get()?.applicationContext ?: return
        GlobalScope.launch(Dispatchers.Main) {
            val texts = withContext(Dispatchers.IO) {
                try {
                    requestTexts(appContext, exp)
                } catch (e: Exception) {
                    null
                }
            }
            val context = contextRef.get() ?: return@launch
            try {
                if (texts != null) {
                    exp.title = texts.subject
                    exp.subtitle = texts.text
                } else {
                    LocalExporter(context).exportTo(context, exp)
                }
                exp.show(context)
            } catch (ex: Exception) {
                UiUtils.showToast(context, context.getString(de.talnolor.spf.R.string.haf_export_failed))
            }
        }
    }

    /** The first text the server gives for the export, or null. */
    private suspend fun requestTexts(context: Context, exp: LocationTarget): HCIShareText? {
        val builder = ConfigUtils.getRequestBuilder(context)
        val modes = listOf(exp.exportMode.name)
        val connection = exp.product
        val request = if (connection != null) {
            val shareTrip = HCIServiceRequest_ShareTrip()
            shareTrip.ctxRecon = connection.reconstructionKey
            shareTrip.modes = modes
            builder.createRequest(shareTrip, HCIServiceMethod.SHARE_TRIP)
        } else {
            val time = exp.options
            val shareLocation = HCIServiceRequest_ShareLocation()
            shareLocation.act = HCIShareLocationAction.SRV
            shareLocation.frwd = false
            shareLocation.time = time?.let { TalnolorUtils.toHciTime(it) }
            shareLocation.date = time?.let { TalnolorUtils.toHciDate(it) }
            shareLocation.loc = TalnolorUtils.toHciLocation(exp.location)
            shareLocation.modes = modes
            builder.createRequest(shareLocation, HCIServiceMethod.SHARE_LOCATION)
        }
        val result = HciCommunicator(context).executeSuspend(request)
        val serviceResult = result.svcResL.firstOrNull()?.getRes()
        val texts = (serviceResult as? HCIServiceResult_ShareTrip)?.texts
            ?: (serviceResult as? HCIServiceResult_ShareLocation)?.texts
        return texts?.firstOrNull()
    }
}
