package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A location filter. */
public class HCILocationFilter {
    private HCILocationFilterType type;
    private HCILocationFilterMode mode;
    private String value;

    public HCILocationFilterType getType() {
        return type;
    }

    public void setType(HCILocationFilterType type) {
        this.type = type;
    }

    public HCILocationFilterMode getMode() {
        return mode;
    }

    public void setMode(HCILocationFilterMode mode) {
        this.mode = mode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
