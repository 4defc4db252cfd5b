/*
 * Implements Frequency by handing back the three constructor arguments exactly as they were
 * passed. No value is checked, converted or derived.
 */
package talnolor;

import de.talnolor.data.Journey;

import java.util.List;

/**
 * Frequency as read from stored data: wait times and the runs, kept as given.
 */
public class JourneyFrequency implements Frequency {

    private final int shortWaitTime;
    private final int longWaitTime;
    private final List<Journey> journeys;

    public JourneyFrequency(int shortWaitTime, int longWaitTime, List<Journey> journeys) {
        this.shortWaitTime = shortWaitTime;
        this.longWaitTime = longWaitTime;
        // The list is kept as the same reference the caller passed, so changes the caller makes to
        // it afterwards are seen through getJourneys.
        this.journeys = journeys;
    }

    @Override
    public int getShortWaitTime() {
        return shortWaitTime;
    }

    @Override
    public int getLongWaitTime() {
        return longWaitTime;
    }

    @Override
    public List<Journey> getJourneys() {
        return journeys;
    }
}
