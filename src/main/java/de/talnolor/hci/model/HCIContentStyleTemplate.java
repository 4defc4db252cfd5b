package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A content style template with its map marker settings. */
public class HCIContentStyleTemplate {
    private String tpl;
    private List<HCIMapMarkerConfig> mapMrkCfgL = new ArrayList<>();

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public List<HCIMapMarkerConfig> getMapMrkCfgL() {
        return mapMrkCfgL;
    }

    public void setMapMrkCfgL(List<HCIMapMarkerConfig> mapMrkCfgL) {
        this.mapMrkCfgL = mapMrkCfgL;
    }
}
