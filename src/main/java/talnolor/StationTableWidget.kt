/*
 * Fills a home screen widget with a station's departure or arrival board. populateViews stamps a
 * request time and asks loadEntries for departures. It then either shows a status text or lets
 * fillEntries draw the rows, and it lowers the next update time. loadEntries reuses this widget's
 * cache file only shortly after the app was last online and only if the file still covers enough
 * entries; otherwise it deletes the file and fetches again. fetchData records every result in
 * lastResult, so populateViews can show a failure as an error text.
 */
package talnolor

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ByteArrayTools
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.Result
import de.talnolor.utils.StringUtils
import de.talnolor.utils.WidgetUtils
import de.talnolor.utils.getOrNull
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.runBlocking

/**
 * Station table widget provider
 */
open class StationTableWidget(context: Context, appWidgetId: Int, requestData: StationTableParams) :
        WidgetProvider<StationTableParams>(context, appWidgetId, requestData) {

    /**
     * One row per minimum line height, minus one, but at least 3. A 600 px widget with 100 px
     * lines gives 6 - 1 = 5 rows; a 300 px widget gives 2, which is raised to 3.
     */
    private var maxEntries: Int =
        (WidgetUtils.getAppWidgetHeightInPixel(context, appWidgetId) / context.resources.getDimensionPixelSize(R.dimen.haf_widget_stationtable_line_min_height) - 1).coerceAtLeast(
            3
        )
    /**
     * Result of the latest fetchData call. populateViews reads it to show an error text when no
     * departures came back.
     */
    private var lastResult: Result<DepartureList>? = null

    override fun getWidgetType(): Int = 1

    override fun getLayoutId(): Int = de.talnolor.android.R.layout.haf_widget_station_table

    /**
     * Deletes only this widget's cache file, because cacheFilename carries the widget id.
     */
    override fun clearCache() {
        context.deleteFile(cacheFilename)
    }

    public override fun populateViews(views: RemoteViews) {
        val requestTime = TalnolorDateTime()
        // The same request time is later passed to loadEntries, which checks cache entries against
        // it and shows it as the update time.
        requestData.setRequestTime(requestTime, false)

        try {
            val departures = loadEntries(requestTime, views)
            views.setTextViewText(de.talnolor.android.R.id.widget_top_location, requestData.station.name)

            // An empty or missing list shows the error of the last fetch if that fetch failed, and
            // otherwise the no-result text.
            if (departures == null || departures.size <= 0) {
                views.setTextViewText(de.talnolor.android.R.id.widget_default_text, when (val r = lastResult) {
                    is Result.Failure -> ErrorMessageFormatter.formatErrorForOutput(
                        context,
                        r.exception
                    )
                    else -> context.getString(R.string.haf_no_result)
                })
            } else {
                // Old rows are removed first, because fillEntries only ever adds rows to this
                // container.
                views.removeAllViews(de.talnolor.android.R.id.widget_member_layout)
                fillEntries(views, departures)
            }

            // get the next refresh time
            if (departures != null) {
                // This only moves the next update time earlier, never later.
                nextUpdateTime = min(nextUpdateTime, getRefreshTime(departures).toLong())
            }
        } catch (e: Throwable) {
            // Any failure while building the widget is logged and swallowed. The views keep
            // whatever was set before the failure.
            Log.w("WIDGET LOG", "exc.")
            e.printStackTrace()
        }
    }

    /**
     * For widget id 12 this is widget.stationtable.12.json.
     */
    private val cacheFilename: String
        get() = "widget.stationtable.$appWidgetId.json"

    private fun loadEntries(requestTime: TalnolorDateTime, views: RemoteViews): DepartureList? {
        var showStartProgress = false
        var departures: DepartureList? = null

        var cacheAvailable = false // flag that is set if valid cache entry was found
        var fetchCount = -1

        // get current time
        val curtimeMs = System.currentTimeMillis()
        // get latest online usage
        val lastouOriginal =
            context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("lastonline", 0)
        // extend the time of the last online connection for 5 minutes, rounded down to full minutes
        val lastou: Long = (lastouOriginal + 300000) / 60000 * 60000

        // Example: a last online time of 1,000,030,000 ms becomes 1,000,330,000 and is cut down to
        // 1,000,320,000. The cache is tried only before that moment; after it, cacheAvailable
        // stays false.
        if (curtimeMs < lastou) {
            departures = fetchData(BaseRequestService.Mode.LOAD)

            if (departures != null) {
                // A count of -1 marks the cached list as unusable. Any other value is added to
                // maxEntries below to give the entry count the cache must hold.
                fetchCount = ChecksumUtils.compareWith(departures, requestTime)
                cacheAvailable = fetchCount != -1

                if (departures.isNotEmpty()) {
                    // With a count of 0, the first cached entry must lie on a later date than the
                    // request, or on the same date at or after the request's hour and minute.
                    if (fetchCount == 0) {
                        val requestUtcOffset = requestTime.utcOffset
                        val firstDepartureUtcOffset = departures[0].dateTime.utcOffset
                        // if the first cached result lies before the requested time, the cache is invalid
                        if (!(firstDepartureUtcOffset > requestUtcOffset || firstDepartureUtcOffset == requestUtcOffset && departures[0].stop.departureTime >= requestTime.hourMinute)) {
                            cacheAvailable = false
                        }
                    }
                } else {
                    cacheAvailable = false
                }

            } else {
                // cache is not available
                cacheAvailable = false
            }
        }

        // did anything fail or invalidate old data and we need to fetch the data from the server
        val needToSearchOnline = !(cacheAvailable && departures != null && fetchCount + maxEntries <= departures.size)
        // Example: a count of 2 with 5 rows needs at least 7 cached entries, so a cache of 6
        // forces an online search. Outside the online window this is always true.
        if (needToSearchOnline) {
            context.deleteFile(cacheFilename)
            departures = fetchData(BaseRequestService.Mode.STORE)
            if (departures != null) {
                // Only a fetch that returned a list is tracked. A failed fetch is still kept in
                // lastResult.
                Webbug.trackEvent("stationboard-request")
            }
            showStartProgress = true
        }

        // The started flag and the update time text are set only after an online fetch, whether or
        // not it succeeded.
        if (showStartProgress) {
            started = true
            views.setTextViewText(de.talnolor.android.R.id.widget_top_update, StringUtils.getNiceTime(context, requestTime))
        }

        return departures
    }

    private fun fetchData(cacheMode: BaseRequestService.Mode): DepartureList? {
        // runBlocking holds the calling thread until the search finishes.
        lastResult = runBlocking { StationTableSearchCoroutine(context, requestData, cacheMode, cacheFilename).run() }
        return lastResult?.getOrNull()
    }

    private fun fillEntries(views: RemoteViews, departures: DepartureList) {
        val dep = departures.isDeparture()
        // At most maxEntries rows are drawn. Entries that lie in the past are skipped and do not
        // count toward that limit.
        val count = min(departures.size, maxEntries)

        val curDate = TalnolorDateTime()
        // Current time in minutes since midnight; for example, 14:40 gives 880.
        val today = curDate.getField(Calendar.HOUR_OF_DAY) * 60 + curDate.getField(Calendar.MINUTE)

        val todayUtcOffset = curDate.utcOffset

        var shown = 0
        run {
            // i starts at -1 and is raised at the top of the loop, so continue moves on to the
            // next entry.
            var i = -1
            while (shown < count && i < departures.size - 1) {
                i++

                try {
                    val entry = departures[i]
                    val rt: Int
                    val sched: Int
                    if (dep) {
                        rt = entry.stop.rtDepartureTime
                        sched = entry.stop.departureTime
                    } else {
                        rt = entry.stop.rtArrivalTime
                        sched = entry.stop.arrivalTime
                    }

                    // use the schedule time and apply the delay
                    val headersched = sched
                    // Times are hhmm integers: 1430 gives hour 14 and minute 30, so 870 minutes. A
                    // positive delay is added, and a negative one is ignored.
                    val schedhour = headersched / 100
                    val schedminute = headersched % 100
                    val schedtimeMins = 60 * schedhour + schedminute +
                            max(0, ByteArrayTools.calculateDelay(ChecksumUtils.difference(rt, sched)))

                    // An entry is skipped if its date is before today, or if it is today and its
                    // time plus delay is before now. At 880, a 1430 entry with delay 5 (875) is
                    // skipped; with delay 15 (885) it is shown.
                    val checkUtcOffset = entry.dateTime.withOffset(headersched).utcOffset

                    // the date is either before today or before now
                    if (checkUtcOffset < todayUtcOffset || schedtimeMins < today && checkUtcOffset == todayUtcOffset) {
                        // not shown
                        continue
                    }

                    shown++

                    val row =
                        RemoteViews(context.packageName, de.talnolor.android.R.layout.haf_widget_stationtable_entry_view)

                    /*
                     * Write content into views
                     */
                    val productIconId =
                        ProductResourceProvider(context, entry)
                            .drawableResourceId
                    row.setImageViewResource(de.talnolor.android.R.id.widget_line_haf_icon, productIconId)

                    /*
                     * departure/arrival destination, name
                     */
                    val name = entry.name
                    row.setTextViewText(de.talnolor.android.R.id.widget_name, name)

                    // Departures show the destination with a right arrow; arrivals show the origin
                    // with a left arrow.
                    val loc = if (dep) entry.destination else entry.origin
                    row.setTextViewText(de.talnolor.android.R.id.widget_arrow, context.getString(if (dep) R.string.haf_arrow_right else R.string.haf_arrow_left))
                    row.setTextViewText(de.talnolor.android.R.id.widget_direction, " $loc")

                    /*
                     * Display delay
                     */
                    val delay: Int
                    // A negative realtime value means no realtime data. It is marked by
                    // Int.MIN_VALUE and shown as an empty delay.
                    if (rt >= 0) {
                        delay = ByteArrayTools.calculateDelay(ChecksumUtils.difference(rt, sched))
                    } else {
                        delay = Int.MIN_VALUE
                    }

                    if (delay != Int.MIN_VALUE) {
                        // delay available
                        if (delay >= 0) {
                            // A delay of zero gets a plus sign too, showing as +0.
                            row.setTextViewText(de.talnolor.android.R.id.widget_delay, "+$delay")
                        } else {
                            row.setTextViewText(de.talnolor.android.R.id.widget_delay, "$delay")
                        }

                        val colorId =
                            RealtimeFormatter(context).getDelayColor(
                                if (dep) entry.stop.departureDelayColor else entry.stop.arrivalDelayColor,
                                delay,
                                "stationtable"
                            )
                        // The colour comes from the stop's delay colour for the shown direction
                        // together with the delay value.
                        row.setTextColor(de.talnolor.android.R.id.widget_delay, colorId)
                    } else {
                        row.setTextViewText(de.talnolor.android.R.id.widget_delay, "")
                    }

                    val text =
                        if (departures.isDeparture()) context.getString(R.string.haf_departure_short) else context.getString(R.string.haf_arrival_short)
                    // Hours are taken modulo 24, so a time of 2505 shows as 01:05.
                    row.setTextViewText(
                        de.talnolor.android.R.id.widget_update, String.format(
                            Locale.getDefault(),
                            "%s %02d:%02d", text, sched / 100 % 24, sched % 100
                        )
                    )

                    // handle rt icon
                    if (entry.problemState == ProblemState.CANCEL) {
                        // Cancelled entries get the cancel icon and a struck-through time in the
                        // delay colour. The paint flags are set as a whole, so anti-aliasing is
                        // passed along with the strike-through.
                        row.setImageViewResource(de.talnolor.android.R.id.widget_rt_icon, R.drawable.haf_ic_rt_cancel)
                        row.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.VISIBLE)

                        row.setTextColor(
                            de.talnolor.android.R.id.widget_update,
                            AppResources.getColor(context, de.talnolor.R.color.haf_rt_delay)
                        )
                        row.setInt(
                            de.talnolor.android.R.id.widget_update, "setPaintFlags",
                            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        )
                    } else {
                        // INVISIBLE keeps the icon's space in the row.
                        row.setViewVisibility(de.talnolor.android.R.id.widget_rt_icon, View.INVISIBLE)
                    }

                    views.addView(de.talnolor.android.R.id.widget_member_layout, row)
                } catch (e: Throwable) {
                    // A failing entry is only logged, and the loop goes on with the next entry.
                    e.printStackTrace()
                }

            }
        }

        // fill the remaining rows with empty items
        while (shown < maxEntries) {
            // Blank rows pad the list up to maxEntries, so the widget keeps the same number of
            // rows when fewer entries are shown.
            shown++
            val row =
                RemoteViews(context.packageName, de.talnolor.android.R.layout.haf_widget_stationtable_entry_view)
            // clear icon
            row.setViewVisibility(de.talnolor.android.R.id.widget_line_haf_icon, View.GONE)
            row.setTextViewText(de.talnolor.android.R.id.widget_name, "")
            row.setTextViewText(de.talnolor.android.R.id.widget_delay, "")
            row.setTextViewText(de.talnolor.android.R.id.widget_update, "")
            row.setTextViewText(de.talnolor.android.R.id.widget_direction, "")
            views.addView(de.talnolor.android.R.id.widget_member_layout, row)
        }
    }
}
