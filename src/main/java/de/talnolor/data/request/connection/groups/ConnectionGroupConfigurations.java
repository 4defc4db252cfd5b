package de.talnolor.data.request.connection.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection groups the server configures: the group tree, the requests that fill the
 * groups, and the selections to filter them.
 */
public class ConnectionGroupConfigurations {

    private List<ConnectionGroupConfiguration> groups = new ArrayList<>();
    private List<RequestConfiguration> requests = new ArrayList<>();
    private List<SelectionGroupConfiguration> selections = new ArrayList<>();

    public List<ConnectionGroupConfiguration> getGroups() {
        return groups;
    }

    public void setGroups(List<ConnectionGroupConfiguration> groups) {
        this.groups = groups;
    }

    public List<RequestConfiguration> getRequests() {
        return requests;
    }

    public void setRequests(List<RequestConfiguration> requests) {
        this.requests = requests;
    }

    public List<SelectionGroupConfiguration> getSelections() {
        return selections;
    }

    public void setSelections(List<SelectionGroupConfiguration> selections) {
        this.selections = selections;
    }
}
