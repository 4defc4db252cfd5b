package talnolor

/**
 * Asked by a [TripSearchController] whether its date and time may be picked, and told when a
 * picker selection ended (canceled or not).
 */
interface DatePickerCallback {
    fun isDateTimeEnabled(): Boolean

    fun onSelectionChanged(canceled: Boolean)
}
