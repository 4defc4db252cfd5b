package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A traffic message. */
public class HCITrafficMessage {
    private String name;
    private Integer locX;
    private Integer icoX;
    private HCIPolylineGroup polyG;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }
}
