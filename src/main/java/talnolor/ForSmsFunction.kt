/*
 * Wraps a location and optional calendar in an SmsRequest and exports it with ResultJsonHelper.
 */
package talnolor

import android.content.Context
import de.talnolor.data.Location

object ForSmsFunction : Function3<Context, Location, MyCalendar?, Unit> {
    override fun invoke(context: Context, location: Location, calendar: MyCalendar?) {
        ResultJsonHelper.export(context, SmsRequest(location, calendar))
    }
}
