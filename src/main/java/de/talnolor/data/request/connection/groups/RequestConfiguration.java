package de.talnolor.data.request.connection.groups;

/**
 * A trip search request of the connection groups; autosend requests are sent with the first
 * search.
 */
public class RequestConfiguration {

    private String id;
    private boolean autosend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAutosend() {
        return autosend;
    }

    public void setAutosend(boolean autosend) {
        this.autosend = autosend;
    }
}
