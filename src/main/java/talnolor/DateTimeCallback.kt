/*
 * Date picker callback that reports date and time as enabled and ignores selection changes.
 */
package talnolor

class DateTimeCallback : DatePickerCallback {
    override fun isDateTimeEnabled(): Boolean {
        return true
    }

    override fun onSelectionChanged(canceled: Boolean) {
        // nothing to do here.
    }

}
