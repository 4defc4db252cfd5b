package talnolor;

import java.util.List;

import de.talnolor.data.PushEvent;

/**
 * A push subscription together with the push messages received for it.
 */
public abstract class AboWithEvents {

    public abstract MonitorSubscription getAbo();

    public abstract List<PushEvent> getEvents();

    /** The number of push messages received for the subscription. */
    public int getMessageCount() {
        List<PushEvent> events = getEvents();
        return events == null ? 0 : events.size();
    }

    /** The number of those messages not yet read. */
    public int getUnreadCount() {
        List<PushEvent> events = getEvents();
        int count = 0;
        if (events != null) {
            for (PushEvent event : events) {
                if (event.isNew()) count++;
            }
        }
        return count;
    }
}
