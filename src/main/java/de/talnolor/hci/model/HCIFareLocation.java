package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A location of booking data. */
public class HCIFareLocation {
    private String ID;
    private String ON;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getON() {
        return ON;
    }

    public void setON(String ON) {
        this.ON = ON;
    }
}
