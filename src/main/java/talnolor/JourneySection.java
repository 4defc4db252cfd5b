/*
 * Combines the connection-section and journey views of one ride. It adds per-stop access, parallel
 * journeys, property lists that can differ along the run, change geometry, and loading of the
 * remaining details through a JourneyLoader.
 */
package talnolor;

import java.util.List;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;

/**
 * A section of a connection that is a journey of a public transport product.
 */
public interface JourneySection extends ConnectionSection, Journey {
    RouteGeometry getChangeInfo();

    TalnolorDateTime getDate();

    JourneyPropertyList<String> getDestinations();

    int getLastPassedStopIndex();

    String getNoteText(boolean includeCancelled);

    JourneyPropertyList<ServiceDays> getOperationDays();

    Journey getParallelJourney(int idx);

    int getParallelJourneyCount();

    JourneyPropertyList<String> getProductNames();

    JourneyPropertyList<String> getProductNumbers();

    int getProgress();

    Stop getStop(int idx);

    List<? extends InfoHeaderItem> getStopItems();

    boolean hasChangeInfo();

    boolean hasNoteText(boolean includeCancelled);

    boolean isConnectionSection();

    boolean isStandaloneJourney();

    /**
     * The loader's create method builds a task for one section from a LoadDataCallback, which is
     * the kind of listener passed here.
     */
    void loadDetails(JourneyLoader loader, LoadDataCallback listener);

    void setChangeInfo(RouteGeometry changeInfo);
}
