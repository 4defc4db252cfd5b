/*
 * Describes the days on which a timetable runs and derives, from a bitfield of days, how many
 * still-selectable days fall on each weekday.
 */
package talnolor

interface OperationDays {
    val selectableWeekdaysBitfield: String?

    val timetableBegin: TalnolorDateTime?

    val timetableEnd: TalnolorDateTime?

    val aboStartDate: TalnolorDateTime?

    val operationDaysText: String?

    /**
     * Number of selectable days per weekday, skipping the days before today.
     */
    val countAtWeekdays: IntArray
        get() {
            val bitCode = selectableWeekdaysBitfield
            val offset = timetableBegin?.getUtcOffset()
            val counts = IntArray(7)
            // With no bitfield or no timetable begin, all seven counts stay zero.
            if (bitCode != null && offset != null) {
                val today = TalnolorDateTime().getUtcOffset()
                var periodOffset = 0
                // The bitfield has one character per day from timetableBegin on and is walked in
                // blocks of seven; the last block may be shorter.
                while (periodOffset < bitCode.length) {
                    for (i in 0..<7) {
                        if (periodOffset + i >= bitCode.length) break
                        // The weekday is the begin's offset mod 7 plus the index in the block,
                        // wrapped once, e.g. offset 10 and index 5 give 3 + 5 = 8, so day 1.
                        var day = (offset % 7) + i
                        if (day >= 7) day -= 7
                        // A day counts only if its character is '1' and its index is at least
                        // today's offset minus the begin's, which skips the days already past.
                        if (bitCode[periodOffset + i] == '1' && periodOffset + i >= today - offset) counts[day]++
                    }
                    periodOffset += 7
                }
            }
            return counts
        }
}
