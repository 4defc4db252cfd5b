package talnolor;

import android.content.Context;

import de.talnolor.data.Stop;

/**
 * The next alarm of a connection alert: minutesBefore minutes before the departure or arrival of
 * one section. Stored in the plain storage "stopalerts" under its key
 * "connectionId|sectionIndex|d" (departure) or "...|a" (arrival), with its alarm id as value.
 */
public class StopAlert {
    public final String connectionId;
    public final int sectionIndex;
    public final boolean departure;
    public Connection connection;
    public int minutesBefore;
    public boolean soundEnabled;
    public boolean vibrationEnabled;
    public boolean useRealtime;
    public boolean firstAlert;
    public boolean lastJourney;
    public AlarmType.Kind kind;
    /** When the stop event happens; the alarm rings minutesBefore minutes earlier. */
    public TalnolorDateTime eventTime;

    public StopAlert(Context context, Connection connection, int sectionIndex, boolean departure, int minutesBefore, boolean soundEnabled, boolean vibrationEnabled, boolean useRealtime, boolean firstAlert, boolean lastJourney, AlarmType.Kind kind) {
        this.connection = connection;
        this.connectionId = connection.getId();
        this.sectionIndex = sectionIndex;
        this.departure = departure;
        this.minutesBefore = minutesBefore;
        this.soundEnabled = soundEnabled;
        this.vibrationEnabled = vibrationEnabled;
        this.useRealtime = useRealtime;
        this.firstAlert = firstAlert;
        this.lastJourney = lastJourney;
        this.kind = kind;
        this.eventTime = computeEventTime(connection, connection.getSection(sectionIndex), departure, useRealtime);
    }

    /**
     * The stop alert a stored key names (connection id, section and event only).
     */
    public StopAlert(String key) {
        int last = key.lastIndexOf('|');
        int middle = key.lastIndexOf('|', last - 1);
        this.connectionId = key.substring(0, middle);
        this.sectionIndex = Integer.parseInt(key.substring(middle + 1, last));
        this.departure = "d".equals(key.substring(last + 1));
    }

    public String getKey() {
        return connectionId + "|" + sectionIndex + "|" + (departure ? "d" : "a");
    }

    /**
     * The time of the departure or arrival of section on the connection's day; with useRealtime
     * the real-time one where there is one.
     */
    public static TalnolorDateTime computeEventTime(Connection connection, ConnectionSection section, boolean departure, boolean useRealtime) {
        Stop stop = departure ? section.getDepartureStop() : section.getArrivalStop();
        int time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
        int realtime = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
        if (useRealtime && realtime >= 0) {
            time = realtime;
        }
        return connection.getDate().withOffset(time);
    }
}
