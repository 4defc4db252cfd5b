package talnolor

import android.content.Context

import de.talnolor.data.Location

public object ForCalendarReference2 : Function3<Context, Location, MyCalendar?, Unit> {
    /**
     * Wraps departure and arrival in CalendarEventData and hands it to ResultJsonHelper.export.
     */
    override fun invoke(context: Context, departure: Location, arrival: MyCalendar?) {
        val availableTicketsUri = CalendarEventData(departure, arrival)
        ResultJsonHelper.export(context, availableTicketsUri)
    }
}
