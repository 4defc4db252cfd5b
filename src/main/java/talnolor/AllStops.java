package talnolor;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

/**
 * The stop sequence of a journey, with the journey's attributes, directions and operation days.
 */
public interface AllStops extends InfoHeaderItem, MapLineSource {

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
    /**
     * The date of the journey's departure, under either name; an implementation gives one of them.
     */
    default TalnolorDateTime getDate() {
        return getDepartureDate();
    }

    default TalnolorDateTime getDepartureDate() {
        return getDate();
    }

    /** The journey's names, numbers, route geometry and position, where the source holds them. */
    default JourneyPropertyList<String> getNames() {
        return null;
    }

    default JourneyPropertyList<String> getNumbers() {
        return null;
    }

    default RouteGeometry getRequest() {
        return null;
    }

    default void setRequest(RouteGeometry request) {
    }

    /** The journey's route geometry is the line the map draws for it. */
    @Override
    default RouteGeometry getRealGraph() {
        return getRequest();
    }

    default boolean hasDetails() {
        return false;
    }

    default int getPrevStopIndex() {
        return -1;
    }

    default int getProgress() {
        return -1;
    }

    /** Loads missing stops; a source that holds them all completes at once. */
    default void load(JourneyLoader loader, LoadDataCallback callback) {
        callback.onLoadingComplete();
    }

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

    JourneyPropertyList<ServiceDays> getOperationDays();
}
