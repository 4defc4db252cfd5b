package talnolor;

import de.talnolor.data.Journey;

import java.util.List;

/**
 * A journey that runs at a frequency: the shortest and longest wait between runs, in minutes,
 * and the single runs.
 */
public interface Frequency {

    int getShortWaitTime();

    int getLongWaitTime();

    List<Journey> getJourneys();
}
