package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** How a line is drawn. */
public class HCILineDrawStyle {
    private Integer sIcoX;
    private Integer eIcoX;
    private String type;
    private HCIColor bg;

    public Integer getSIcoX() {
        return sIcoX;
    }

    public void setSIcoX(Integer sIcoX) {
        this.sIcoX = sIcoX;
    }

    public Integer getEIcoX() {
        return eIcoX;
    }

    public void setEIcoX(Integer eIcoX) {
        this.eIcoX = eIcoX;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HCIColor getBg() {
        return bg;
    }

    public void setBg(HCIColor bg) {
        this.bg = bg;
    }
}
