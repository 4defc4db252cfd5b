package talnolor

import android.content.Context
import android.text.Html
import de.talnolor.utils.StringUtils
import de.talnolor.spf.R as SpfR

/**
 * The text of the date and time button of a request: direction, date and time, e.g.
 * "Dep. Today 10:15"; a request without a time reads as now.
 */
class RequestDateTimeFormatter(private val context: Context) {

    fun format(params: RequestParams): CharSequence {
        val startString = context.getString(if (params.isDeparture()) SpfR.string.haf_departure_short else SpfR.string.haf_arrival_short)
        val date = params.date
        val formatted = if (date != null) {
            context.getString(SpfR.string.haf_datetime_arrdep_format, startString, StringUtils.getNiceDate(context, date), StringUtils.getNiceTime(context, date))
        } else {
            context.getString(SpfR.string.haf_now_arrdep_format, startString, context.getString(SpfR.string.haf_date_now))
        }
        // The format strings may hold markup, as on the request screen's button.
        return Html.fromHtml(formatted)
    }
}
