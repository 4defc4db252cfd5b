package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A group of polylines. */
public class HCIPolylineGroup {
    private List<Integer> polyXL = new ArrayList<>();
    private Integer layerX;
    private Integer crdSysX;

    public List<Integer> getPolyXL() {
        return polyXL;
    }

    public void setPolyXL(List<Integer> polyXL) {
        this.polyXL = polyXL;
    }

    public Integer getLayerX() {
        return layerX;
    }

    public void setLayerX(Integer layerX) {
        this.layerX = layerX;
    }

    public Integer getCrdSysX() {
        return crdSysX;
    }

    public void setCrdSysX(Integer crdSysX) {
        this.crdSysX = crdSysX;
    }
}
