package talnolor

import android.content.Context

/**
 * The date and time dialog of a return trip: a [TripDatePicker] opening on [date] and the
 * direction [departure], whose choice goes to [listener]. A day before the first day that may be
 * chosen ([offset] days from today, e.g. the outbound trip's day) is moved to that day, keeping the
 * chosen time.
 */
class DateTimeChooser(
    private val context: Context,
    private val listener: ResultListener,
    private val date: TalnolorDateTime?,
    private val departure: Boolean
) {
    /** Days from today to the first day that may be chosen; 0 is today. */
    var offset: Int = 0

    fun show() {
        TripDatePicker(context, ResultListener { value, forward ->
            val firstDay = TalnolorDateTime().utcOffset + offset
            val chosen = if (value != null && value.utcOffset < firstDay) {
                TalnolorDateTime(value).apply { addDays(firstDay - value.utcOffset) }
            } else {
                value
            }
            listener.onResult(chosen, forward)
        }, date, departure).show()
    }
}
