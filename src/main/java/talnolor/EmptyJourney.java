/*
 * A placeholder journey that carries no data. Almost every getter returns null, zero, false or -1,
 * so callers must check results before use. Only a few members give usable values: the name "-",
 * an empty short name, an empty image list, and true for realtime availability. Counts and index
 * getters agree, so code that loops up to a count never reaches a null element.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

import java.util.Collections;
import java.util.List;

public class EmptyJourney extends BaseJourney implements JourneyConSection {
    @Override
    public String getAdminCode() {
        return null;
    }

    @Override
    public AllStops getAllStops() {
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public String getDestination() {
        return null;
    }

    @Override
    public Frequency getFrequency() {
        return null;
    }

    @Override
    public JourneyHandle getHandle() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    /**
     * A count of 0 matches getJourney returning null, so a loop bounded by this count never calls
     * it.
     */
    @Override
    public int getJourneyCount() {
        return 0;
    }

    @Override
    public Journey getJourney(int index) {
        return null;
    }

    @Override
    public String getJourneyNumber() {
        return null;
    }

    @Override
    public String getLineId() {
        return null;
    }

    @Override
    public String getLineNumber() {
        return null;
    }

    @Override
    public String getLineNumberFromContext() {
        return null;
    }

    /**
     * Unlike most getters here, the name is "-" rather than null; getShortName below returns an
     * empty string instead.
     */
    @Override
    public String getName() {
        return "-";
    }

    @Override
    public JourneyPropertyList<String> getNotices() {
        return null;
    }

    @Override
    public JourneyPropertyList<ServiceDays> getOperationDays() {
        return null;
    }

    @Override
    public Named getOperator() {
        return null;
    }

    @Override
    public String getOrigin() {
        return null;
    }

    @Override
    public GeoPoint getPosition() {
        return null;
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return null;
    }

    @Override
    public int getProductClass() {
        return 0;
    }

    @Override
    public String getShortName() {
        return "";
    }

    @Override
    public ProductStatus getStatistics() {
        return null;
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return false;
    }

    @Override
    public boolean isAllStopsAvailable() {
        return false;
    }

    @Override
    public JourneyPropertyList<String> getWarnings() {
        return null;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    /**
     * Both the sort index and the first stop index are -1, so any caller that uses them as list
     * positions must check for it first.
     */
    @Override
    public int getSortIndex() {
        return -1;
    }

    @Override
    public int getFirstStopIndex() {
        return -1;
    }

    /**
     * The only boolean getter here that returns true.
     */
    @Override
    public boolean isRealtimeAvailable() {
        return true;
    }

    @Override
    public TalnolorDateTime getReference() {
        return null;
    }

    /**
     * Zero sections, matching getStop returning null for any index.
     */
    @Override
    public int getSectionCount() {
        return 0;
    }

    @Override
    public Stop getStop(int i) {
        return null;
    }

    /**
     * A non-null list, so callers can iterate without a null check, unlike the JourneyPropertyList
     * getters here. Collections.emptyList is immutable, so adding to it throws
     * UnsupportedOperationException.
     */
    @Override
    public List<String> getImageUrls() {
        return Collections.<String>emptyList();
    }

    @Override
    public JourneyPropertyList<String> getRemarks() {
        return null;
    }
}
