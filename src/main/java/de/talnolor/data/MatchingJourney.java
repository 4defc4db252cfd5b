package de.talnolor.data;

/**
 * A journey found by a journey search (by name or in an area), with its live course: the stops
 * before and after its current position, its heading and its interpolated position.
 */
public interface MatchingJourney extends Journey {

    /**
     * True for a journey that only matched as the base of the search, not the search itself.
     */
    boolean isBase();

    Stop getPreviousStop();

    Stop getNextStop();

    /**
     * Heading as a rotation index.
     */
    int getHeading();

    /**
     * The position at the given time, interpolated along the course. realtimeStatus[0] receives
     * the rotation index of the position, or -1 when none was computed.
     */
    GeoPoint getCurrentPos(long timeMillis, int[] realtimeStatus, boolean useRealtime);
}
