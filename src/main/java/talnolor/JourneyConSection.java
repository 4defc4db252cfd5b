package talnolor;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

/**
 * A journey as one section of a connection: its stops, the partial journeys it is made of and
 * the values of its run.
 */
public interface JourneyConSection extends Journey {
    int getStopCount();

    Stop getStop(int index);

    int getPartialCount();

    Journey getJourney(int index);

    TalnolorDateTime getDepartureDate();

    JourneyPropertyList<ServiceDays> getOperationDays();

    JourneyPropertyList<String> getNames();

    JourneyPropertyList<String> getNumbers();

    JourneyPropertyList<String> getDirections();

    int getPrevStopIndex();

    int getProgress();

    /** Whether this journey is a section of a connection, and whether it holds the whole run. */
    default boolean isConSection() {
        return false;
    }

    default boolean isFullJourney() {
        return false;
    }
}
