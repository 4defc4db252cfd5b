package talnolor

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Writes the export text of a connection or location in the app itself (no server): the same
 * text as the share dialog's e-mail export, with a subject naming what is shared.
 */
class LocalExporter(context: Context?) {

    /** The context of the caller; the export is dropped once it is gone. */
    val contextRef: WeakReference<Context> = WeakReference(context)

    /** Fills title and subtitle of [exp]; a location without a time is exported for now. */
    fun exportTo(context: Context, exp: LocationTarget) {
        val connection = exp.product
        if (connection != null) {
            exp.title = context.getString(de.talnolor.spf.R.string.haf_share_connection)
            exp.subtitle = EmailExport.connectionText(context, connection)
        } else {
            val location = exp.location ?: throw IllegalArgumentException("nothing to export")
            exp.title = context.getString(de.talnolor.spf.R.string.haf_share_location)
            exp.subtitle = EmailExport.locationText(context, location, exp.options ?: TalnolorDateTime())
        }
    }
}
