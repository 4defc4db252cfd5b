package talnolor;

/**
 * A connection alert: which stop events of a connection raise an alarm (boarding, change,
 * exit and check-out), how many minutes before, and how (sound, vibration, real-time). Stored per
 * connection by ConnectionAlertStore and scheduled by RemindersStorage.
 */
public class AlarmType {

    /** What the alert is for; an alert of the active connection may be kept as a reminder. */
    public enum Kind {
        ACTIVE_CONNECTION_ALERT,
        CONNECTION_REMINDER
    }

    /** The alert type an alert intent carries (extra ALERT_TYPE); DEFAULT when it has none. */
    public enum AlertType {
        DEFAULT,
        CONNECTION_REMINDER
    }

    public final Connection connection;
    public final RequestParams requestParams;
    public Kind kind = Kind.CONNECTION_REMINDER;

    /** Alarm before the first departure (boarding). */
    public boolean firstDepartureAlert = true;
    public int firstDepartureMinutes = 5;
    public boolean firstDepartureRealtime = true;
    /** Alarm before each departure after a change, and before the start of a walk at the start. */
    public boolean departureAlert = true;
    public int departureMinutes = 5;
    public boolean startAlert;
    /** Alarm before the arrival at a change. */
    public boolean changeArrivalAlert = true;
    public int changeArrivalMinutes = 5;
    public boolean changeRealtime = true;
    /** Alarm before the arrival at the destination (exit). */
    public boolean finalArrivalAlert = true;
    public int finalArrivalMinutes = 5;
    public boolean finalArrivalRealtime = true;
    /** Reminder to check out, minutes before the arrival. */
    public boolean checkOutReminder;
    public int checkOutMinutes;

    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    /** No alarm at all once a section of the connection is cancelled. */
    public boolean skipCanceled;

    /**
     * An alert for connection with the settings of options (defaults when options is null).
     */
    public AlarmType(Connection connection, RequestParams requestParams, AlarmType options) {
        this.connection = connection;
        this.requestParams = requestParams;
        if (options != null) {
            kind = options.kind;
            firstDepartureAlert = options.firstDepartureAlert;
            firstDepartureMinutes = options.firstDepartureMinutes;
            firstDepartureRealtime = options.firstDepartureRealtime;
            departureAlert = options.departureAlert;
            departureMinutes = options.departureMinutes;
            startAlert = options.startAlert;
            changeArrivalAlert = options.changeArrivalAlert;
            changeArrivalMinutes = options.changeArrivalMinutes;
            changeRealtime = options.changeRealtime;
            finalArrivalAlert = options.finalArrivalAlert;
            finalArrivalMinutes = options.finalArrivalMinutes;
            finalArrivalRealtime = options.finalArrivalRealtime;
            checkOutReminder = options.checkOutReminder;
            checkOutMinutes = options.checkOutMinutes;
            soundEnabled = options.soundEnabled;
            vibrationEnabled = options.vibrationEnabled;
            skipCanceled = options.skipCanceled;
        }
    }

    /** The settings of this alert without its connection, for a new or edited alert. */
    public AlarmType copyOptions() {
        return new AlarmType(null, null, this);
    }

    public Connection getConnection() {
        return connection;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    /** The kind, also called type or category by the screens. */
    public Kind getType() {
        return kind;
    }

    public Kind getCategory() {
        return kind;
    }

    public void setCategory(Kind category) {
        kind = category;
    }

    /** Minutes of the four options of the reminder screen: boarding, change, exit, check-out. */
    public int getPrimaryMinutes() {
        return firstDepartureMinutes;
    }

    public int getSecondaryMinutes() {
        return departureMinutes;
    }

    public int getTertiaryMinutes() {
        return finalArrivalMinutes;
    }

    public int getQuaternaryMinutes() {
        return checkOutMinutes;
    }
}
