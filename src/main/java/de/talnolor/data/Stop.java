package de.talnolor.data;

import talnolor.InfoHeaderItem;
import talnolor.JourneyAttribute;

/**
 * A stop of a journey or section: its location, planned and real-time times (hhmm plus a day
 * offset), platforms and attributes. Times are -1 when not given.
 */
public interface Stop extends InfoHeaderItem {

    Location getLocation();

    int getArrivalTime();

    int getDepartureTime();

    int getRtArrivalTime();

    int getRtDepartureTime();

    int getArrivalTimeZoneOffset();

    int getDepartureTimeZoneOffset();

    int getArrivalDelayColor();

    int getDepartureDelayColor();

    Platform getArrivalPlatform();

    Platform getDeparturePlatform();

    boolean hasArrivalPlatformChange();

    boolean hasDeparturePlatformChange();

    boolean hasArrivalApproxDelay();

    boolean hasDepartureApproxDelay();

    boolean isArrivalCanceled();

    boolean isDepartureCanceled();

    boolean isArrivalHideTime();

    boolean isDepartureHideTime();

    boolean isAdditionalStop();

    Location getIndoorStart();

    Location getIndoorTarget();

    JourneyPropertyList<JourneyAttribute> getAttributes();
}
