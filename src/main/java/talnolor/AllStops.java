package talnolor;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

/**
 * The stop sequence of a journey, with the journey's attributes, directions and operation days.
 */
public interface AllStops extends InfoHeaderItem {

    int getStopCount();

    Stop getStop(int index);

    default Stop stopAt(int index) {
        return getStop(index);
    }

    /**
     * The first stop, or null when no stop is known.
     */
    default Stop getDepartureStop() {
        return getStopCount() > 0 ? getStop(0) : null;
    }

    /**
     * The day the stop times refer to.
     */
    TalnolorDateTime getDate();

    /**
     * True when only a part of the journey's stops is known.
     */
    boolean isPartial();

    /**
     * True when all the journey's stops are known.
     */
    default boolean isComplete() {
        return !isPartial();
    }

    JourneyPropertyList<JourneyAttribute> getAttributes();

    JourneyPropertyList<String> getDirections();

    JourneyPropertyList<OperationDays2> getOperationDays();
}
