package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A selection of connection groups. */
public class HCIConnectionGroupSelection {
    private Integer bitIdx;
    private String name;
    private Integer icoX;

    public Integer getBitIdx() {
        return bitIdx;
    }

    public void setBitIdx(Integer bitIdx) {
        this.bitIdx = bitIdx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }
}
