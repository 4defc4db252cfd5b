package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.sendSMS

/**
 * The SMS export of the share dialog: the same text as the e-mail export, recipient left open.
 */
object SmsExport {

    @JvmStatic
    fun shareConnection(context: Context, connection: Connection) {
        context.sendSMS(EmailExport.connectionText(context, connection))
    }

    @JvmStatic
    fun shareLocation(context: Context, location: Location, time: TalnolorDateTime) {
        context.sendSMS(EmailExport.locationText(context, location, time))
    }
}
