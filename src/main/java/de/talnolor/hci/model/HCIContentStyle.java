package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A content style (template and display mode). */
public class HCIContentStyle {
    private String tpl;
    private HCIContentStyleDisplayMode dspMode;

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public HCIContentStyleDisplayMode getDspMode() {
        return dspMode;
    }

    public void setDspMode(HCIContentStyleDisplayMode dspMode) {
        this.dspMode = dspMode;
    }
}
