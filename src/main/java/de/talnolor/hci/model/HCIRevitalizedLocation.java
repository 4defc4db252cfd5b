package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A location of the request as the server understood it. */
public class HCIRevitalizedLocation {
    private String eteId;
    private HCILocation loc;
    private HCIRevitalizedLocationState state;

    public String getEteId() {
        return eteId;
    }

    public void setEteId(String eteId) {
        this.eteId = eteId;
    }

    public HCILocation getLoc() {
        return loc;
    }

    public void setLoc(HCILocation loc) {
        this.loc = loc;
    }

    public HCIRevitalizedLocationState getState() {
        return state;
    }

    public void setState(HCIRevitalizedLocationState state) {
        this.state = state;
    }
}
