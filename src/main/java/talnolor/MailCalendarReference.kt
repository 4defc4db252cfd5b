/*
 * Exports a mail-send action for the given location and optional calendar through
 * ResultJsonHelper.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Location

object MailCalendarReference: (Context, Location, MyCalendar?) -> Unit {

    override fun invoke(context: Context, loc: Location, calendar: MyCalendar?) {
        ResultJsonHelper.export(context, MailSendAction(loc, calendar))
    }

}
