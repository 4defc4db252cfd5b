package talnolor;

import de.talnolor.hci.model.HCIGisSegment;

/**
 * One segment of an individual route (e.g. "turn left into X for 120 m"): its text, distance,
 * icon and the range of route points it covers (-1 when unknown).
 */
public class RouteSegment implements InfoHeaderItem {
    public final String name;
    public final String maneuverText;
    public final int distance;
    public final StyledProductIcon icon;
    private final int startIndex;
    private final int endIndex;

    public RouteSegment(HCIGisSegment segment, StyledProductIcon icon) {
        this.name = segment.getName();
        this.maneuverText = segment.getManTx();
        this.distance = segment.getDist() != null ? segment.getDist() : -1;
        this.icon = icon;
        this.startIndex = segment.getPolyS() != null ? segment.getPolyS() : -1;
        this.endIndex = segment.getPolyE() != null ? segment.getPolyE() : -1;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    @Override
    public int getMessageCount() {
        return 0;
    }

    @Override
    public Message getMessage(int pos) {
        return null;
    }
}
