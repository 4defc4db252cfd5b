package talnolor

import android.content.Context

import de.talnolor.data.Location

public object LocationCalendarExport : Function3<Context, Location, MyCalendar?, Unit> {
    /**
     * Hands the location and its time (now when none is given) to the calendar export.
     */
    override fun invoke(context: Context, departure: Location, arrival: MyCalendar?) {
        CalendarExport.shareLocation(context, departure, arrival ?: TalnolorDateTime())
    }
}
