package talnolor

import android.content.Context
import de.talnolor.data.Location
import de.talnolor.utils.StringUtils
import de.talnolor.utils.sendMessage

/**
 * The e-mail export of the share dialog: the connection or the meeting point as plain text, sent
 * with the device's mail app.
 */
object EmailExport {

    @JvmStatic
    fun shareConnection(context: Context, connection: Connection) {
        context.sendMessage(context.getString(de.talnolor.spf.R.string.haf_share_connection), connectionText(context, connection))
    }

    @JvmStatic
    fun shareLocation(context: Context, location: Location, time: TalnolorDateTime) {
        context.sendMessage(context.getString(de.talnolor.spf.R.string.haf_share_location), locationText(context, location, time))
    }

    /**
     * "<departure stop> <date> <time> - <arrival stop> <date> <time>".
     */
    @JvmStatic
    fun connectionText(context: Context, connection: Connection): String {
        val date = connection.getDate()
        val departure = connection.getDepartureStop()
        val arrival = connection.getArrivalStop()
        val depTime = date.withTime(departure.getDepartureTime())
        val arrTime = date.withTime(arrival.getArrivalTime())
        return departure.getLocation().name + " " + StringUtils.getNiceDate(context, depTime) + " " + StringUtils.getNiceTime(context, depTime) +
                " - " + arrival.getLocation().name + " " + StringUtils.getNiceDate(context, arrTime) + " " + StringUtils.getNiceTime(context, arrTime)
    }

    /**
     * "<location> <date> <time>".
     */
    @JvmStatic
    fun locationText(context: Context, location: Location, time: TalnolorDateTime): String =
        location.name + " " + StringUtils.getNiceDate(context, time) + " " + StringUtils.getNiceTime(context, time)
}
