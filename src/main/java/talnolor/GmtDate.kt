package talnolor

data class GMTDate(
    val seconds: Int,
    val minutes: Int,
    val hours: Int,
    val dayOfWeek: WeekDay,
    val dayOfMonth: Int,
    val dayOfYear: Int,
    val month: Month,
    val year: Int,
    val timestamp: Long,
) : Comparable<GMTDate> {

    companion object {
        init {
            // Builds the date for timestamp 0 when the class is loaded
            GmtDates.fromTimestamp(0L)
        }
    }

    /**
     * Ordering uses only the timestamp, while the data-class equals compares every field, so two
     * dates can compare as 0 and still be unequal.
     */
    override fun compareTo(other: GMTDate): Int {
        return this.timestamp.compareTo(other.timestamp)
    }
}
