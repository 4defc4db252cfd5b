/*
 * Checks the timetable date and time type against fixed values: building from a day count and
 * hhmm, replacing the time, second-aware comparison and minute differences.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.junit.Test;

/**
 * The timetable's day and hhmm encoding (days after 1979-12-31, times past 2400 carried into
 * days) that requests and answers rest on, and minute-precise comparisons.
 */
public class TalnolorDateTimeTest {

    @Test
    public void dayAndTimeCarryFullDaysAndEncodeBack() {
        // Day 10 after 1979-12-31 is 1980-01-10; 2530 carries one full day, giving 1980-01-11 at
        // 0130, so the day value read back is 11.
        TalnolorDateTime time = new TalnolorDateTime(10, 2530);
        assertEquals(1980, time.getField(Calendar.YEAR));
        assertEquals(11, time.getField(Calendar.DAY_OF_MONTH));
        assertEquals(11, time.getUtcOffset());
        assertEquals(130, time.getHourMinute());

        TalnolorDateTime sameDay = time.withOffset(845);
        assertEquals(11, sameDay.getUtcOffset());
        assertEquals(845, sameDay.getHourMinute());
    }

    @Test
    public void comparisonIgnoresSecondsUnlessAsked() {
        TalnolorDateTime early = new TalnolorDateTime(new DateTime(2026, 12, 16, 10, 0, 5));
        TalnolorDateTime late = new TalnolorDateTime(new DateTime(2026, 12, 16, 10, 0, 50));
        // Seconds 5 and 50 past 10:00 share a minute, so they compare equal unless seconds are
        // asked for.
        assertEquals(0, early.compareWith(late.toDateTime(), false));
        assertTrue(early.compareWith(late.toDateTime(), true) < 0);
        assertTrue(early.isBefore(late, true));
        // The difference is this instance minus the argument: against 90 minutes later it is -90.
        assertEquals(-90, early.minutesBetween(new TalnolorDateTime(early).addMinutes(90)));
    }
}
