package talnolor;

import java.util.List;

import de.talnolor.data.PushEvent;

/**
 * A push subscription together with the push messages received for it.
 */
public abstract class AboWithEvents {

    public abstract MonitorSubscription getAbo();

    public abstract List<PushEvent> getEvents();
}
