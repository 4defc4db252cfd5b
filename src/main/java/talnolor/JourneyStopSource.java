package talnolor;

/**
 * The values of a connection section that come from its stops and route: change time, GIS
 * context and altitudes.
 */
public interface JourneyStopSource {
    int getChangeDuration();

    String getGisContext();

    int getMaxAltitude();

    int getMinAltitude();

    int getNegativeAltitude();

    int getPositiveAltitude();
}
