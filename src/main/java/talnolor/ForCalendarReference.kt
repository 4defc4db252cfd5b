/*
 * Callable that exports a connection to the calendar by wrapping it as a calendar entry.
 */
package talnolor

import android.content.Context

object ForCalendarReference : (Context, Connection) -> Unit {
    override fun invoke(context: Context, connection: Connection) {
        CalendarExporter.export(context, ConnectionCalendarEntry(connection))
    }
}
