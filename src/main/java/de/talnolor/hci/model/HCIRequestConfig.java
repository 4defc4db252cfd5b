package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Per-request configuration. */
public class HCIRequestConfig {
    private String polyEnc;
    private String rtMode;
    private Boolean baimInfo;
    private List<String> cfgGrpL;

    public String getPolyEnc() {
        return polyEnc;
    }

    public void setPolyEnc(String polyEnc) {
        this.polyEnc = polyEnc;
    }

    public String getRtMode() {
        return rtMode;
    }

    public void setRtMode(String rtMode) {
        this.rtMode = rtMode;
    }

    public Boolean getBaimInfo() {
        return baimInfo;
    }

    public void setBaimInfo(Boolean baimInfo) {
        this.baimInfo = baimInfo;
    }

    public List<String> getCfgGrpL() {
        return cfgGrpL;
    }

    public void setCfgGrpL(List<String> cfgGrpL) {
        this.cfgGrpL = cfgGrpL;
    }
}
