package talnolor;

/**
 * -1 in the time and change fields marks a value that was never set.
 */
public class ConnectionSearchParams implements ProductStatus {
    public int earliestTime = -1;
    public int latestTime = -1;
    public int minChanges = -1;
    public int maxChanges = -1;

    public StyledProductIcon fromLocation;
    public StyledProductIcon toLocation;

    @Override
    public int getEarliestTime() {
        return earliestTime;
    }

    @Override
    public int getLatestTime() {
        return latestTime;
    }

    @Override
    public int getMinChanges() {
        return minChanges;
    }

    @Override
    public int getMaxChanges() {
        return maxChanges;
    }

    @Override
    public StyledProductIcon getToLocation() {
        return toLocation;
    }

    @Override
    public StyledProductIcon getFromLocation() {
        return fromLocation;
    }

    /**
     * Title and subtitle are always null for these params.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }
}
