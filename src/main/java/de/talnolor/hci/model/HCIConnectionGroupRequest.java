package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A request of a connection group. */
public class HCIConnectionGroupRequest {
    private String id;
    private Boolean autosend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getAutosend() {
        return autosend;
    }

    public void setAutosend(Boolean autosend) {
        this.autosend = autosend;
    }
}
