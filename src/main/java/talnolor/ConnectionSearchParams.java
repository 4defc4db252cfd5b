/*
 * Holds four search limits, two icon styles and two texts, and exposes them through the
 * ProductStatus getters, each of which returns one field unchanged.
 */
package talnolor;

public class ConnectionSearchParams implements ProductStatus {
    /**
     * Each limit starts at -1 and is returned as -1 until something sets it.
     */
    public int earliestTime = -1;
    public int latestTime = -1;
    public int minChanges = -1;
    public int maxChanges = -1;

    public StyledProductIcon fromLocation;
    public StyledProductIcon toLocation;
    public String himText;
    public String realtimeText;

    /**
     * The count getters map in field order: total is earliestTime, on-time is latestTime,
     * cancelled is minChanges, percentage is maxChanges.
     */
    @Override
    public int getTotalCount() {
        return earliestTime;
    }

    @Override
    public int getOnTimeCount() {
        return latestTime;
    }

    @Override
    public int getCancelledCount() {
        return minChanges;
    }

    @Override
    public int getOnTimePercentage() {
        return maxChanges;
    }

    /**
     * The realtime style comes from toLocation and the HIM style from fromLocation.
     */
    @Override
    public StyledProductIcon getRealtimeIconStyle() {
        return toLocation;
    }

    @Override
    public StyledProductIcon getHimIconStyle() {
        return fromLocation;
    }

    @Override
    public String getHimIconText() {
        return himText;
    }

    @Override
    public String getRealtimeIconText() {
        return realtimeText;
    }
}
