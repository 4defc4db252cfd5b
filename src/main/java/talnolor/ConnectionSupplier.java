/*
 * Holds a source object and three live holders, for a start stop, a target stop and a state, and
 * get() combines their current values into a SqlEventStore. The three constructors fill these
 * fields in different ways. The Connection constructor reads both stops off the connection's
 * sections. The String constructor creates fresh, empty StateLiveData holders. The last
 * constructor takes four ConfigSources as they are.
 */
package talnolor;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop;
import de.talnolor.utils.Clock;

public class ConnectionSupplier implements ConfigSource {
    public Object source;
    public final Object stateLive;
    public final Object targetStopLive;
    public final Object startStopLive;

    public ConnectionSupplier(IconProvider stateLive, Connection connection) {
        this.stateLive = stateLive;
        this.source = connection;
        // Both stops are computed once here from the connection, so reassigning source later does
        // not change startStopLive or targetStopLive.
        this.startStopLive = getStartStop();
        this.targetStopLive = getTargetStop();
    }

    public Stop getStartStop() {
        return ((Connection) source).getDepartureStop();
    }

    /**
     * Scans sections in index order and returns the arrival stop of the first JourneySection;
     * sections [other, JourneySection A, JourneySection B] yield A's arrival stop, and with no
     * JourneySection the connection's own arrival stop is used.
     */
    public Stop getTargetStop() {
        for (int i = 0; i < ((Connection) source).getSectionCount(); i++) {
            ConnectionSection section = ((Connection) source).getSection(i);
            if (section instanceof JourneySection) {
                return section.getArrivalStop();
            }
        }
        return ((Connection) source).getArrivalStop();
    }

    public boolean isCancelled() {
        return ((Connection) source).getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    public boolean isStopTimeValid(Stop stop, boolean isDeparture) {
        int plannedTime;
        int rtTime;
        if (isDeparture) {
            plannedTime = stop.getDepartureTime();
            rtTime = stop.getRtDepartureTime();
        } else {
            plannedTime = stop.getArrivalTime();
            rtTime = stop.getRtArrivalTime();
        }
        // A negative planned or real-time value on the chosen side makes the stop time invalid;
        // both must be zero or more.
        return plannedTime >= 0 && rtTime >= 0;
    }

    @Override
    public Object get() {
        // All four fields must hold ConfigSource instances here or these casts throw
        // ClassCastException; their values must then be a Clock, a Clock, a StoreConfig and an
        // EventSchemaManager.
        Clock sourceClock = (Clock) ((ConfigSource) source).get();
        Clock startStopLiveClock = (Clock) ((ConfigSource) startStopLive).get();
        StoreConfig targetStopLiveData = (StoreConfig) ((ConfigSource) targetStopLive).get();
        EventSchemaManager stateLiveData = (EventSchemaManager) ((ConfigSource) stateLive).get();
        return new SqlEventStore(sourceClock, startStopLiveClock, targetStopLiveData, stateLiveData);
    }

    public ConnectionSupplier(String source) {
        this.source = source;
        this.startStopLive = new StateLiveData<>();
        this.targetStopLive = new StateLiveData<>();
        this.stateLive = new StateLiveData<>();

        // The flag defaults to true, so the initial TalnolorDateTime is posted only when the flag is
        // explicitly false.
        if (!AppSettings.Companion.getInstance().config.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            ((StateLiveData) stateLive).postValue(new TalnolorDateTime());
        }
    }

    public ConnectionSupplier(ConfigSource source, ConfigSource startStop, ConfigSource targetStop, ConfigSource stateSource) {
        this.source = source;
        this.startStopLive = startStop;
        this.targetStopLive = targetStop;
        this.stateLive = stateSource;
    }
}
