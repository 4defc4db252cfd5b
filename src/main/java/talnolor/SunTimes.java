package talnolor;

/*
 * Computes sunrise and sunset times for a given time and position.
 */
public class SunTimes {

    public static SunTimes instance;

    public long sunrise;
    public long sunset;
    /*
     * state=0: the sun is up at the given time
     * state=1: the sun is down at the given time
     */
    public int state;
    private static final long EPOCH = 946728000000L; // 2000-01-01 12:00:00 UTC

    /**
     * Outputs go to sunrise, sunset and state. In the polar cases both times are -1.
     */
    public void computeSunTimes(long unixMilliseconds, double latitude, double longitude) {
        // days elapsed since the epoch
        float elapsedJulianDays = (unixMilliseconds - EPOCH) / 8.64E07F;
        // Mean solar anomaly in radians: about 0.0172 rad per day (a full circle per year) plus an
        // offset.
        float sunAnomaly = 0.01720197F * elapsedJulianDays + 6.24006F;
        double anomaly = sunAnomaly;
        double center = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
        double center2 = Math.sin(2.0F * sunAnomaly) * 0.00034906598739326 + center;
        double sunLongitude = Math.sin(sunAnomaly * 3.0F) * 5.236000106378924e-06 + center2 + 1.796593063 + Math.PI;
        double longitudeOffset = -longitude / 360.0;
        // Rounds to the nearest whole day, shifted by the longitude. Float days (for example EPOCH
        // + 86,400,000 ms gives 1.0) lose about a minute of precision after some 9,000 days.
        double solarTransit = Math.round(elapsedJulianDays - 0.0009F - longitudeOffset) + 0.0009F + longitudeOffset;
        solarTransit = Math.sin(anomaly) * 0.0053 + solarTransit;
        solarTransit = Math.sin(2.0 * sunLongitude) * -0.0069 + solarTransit;
        double declination = Math.asin(Math.sin(0.4092797040939331) * Math.sin(sunLongitude));
        // Degrees to radians.
        double latitudeRad = 0.01745329238474369 * latitude;
        // Cosine of the hour angle at which the sun is 6 degrees below the horizon. A value
        // outside -1..1 means it never crosses that height.
        double hour = (Math.sin(-0.10471975803375244) - Math.sin(declination) * Math.sin(latitudeRad))
                / (Math.cos(declination) * Math.cos(latitudeRad));
        if (hour >= 1.0) {
            // the sun stays below the horizon all day
            state = 1;
            sunrise = -1L;
            sunset = -1L;
            return;
        }
        if (hour <= -1.0) {
            // the sun stays above the horizon all day
            state = 0;
            sunrise = -1L;
            sunset = -1L;
            return;
        }
        // Half the crossing arc as a fraction of a day; for example hour = 0 gives 0.25 day, or 6
        // h on each side of transit.
        double zenith = (float) (Math.acos(hour) / (2 * Math.PI));
        sunrise = Math.round((solarTransit - zenith) * 8.64E07) + EPOCH;
        sunset = Math.round((solarTransit + zenith) * 8.64E07) + EPOCH;
        // The state is 0 only when the time lies strictly between the computed sunrise and sunset
        // values, otherwise 1.
        if (sunrise < unixMilliseconds && sunset > unixMilliseconds) {
            state = 0;
        } else {
            state = 1;
        }
    }
}
