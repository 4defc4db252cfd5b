package de.talnolor.data.request.events;

import java.util.ArrayList;
import java.util.List;

/**
 * The event groups the server offers; events are offered when there is at least one group.
 */
public class EventGroupConfiguration {

    private List<EventGroup> groups = new ArrayList<>();

    public List<EventGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<EventGroup> groups) {
        this.groups = groups;
    }

    public boolean isEnabled() {
        return groups != null && !groups.isEmpty();
    }
}
