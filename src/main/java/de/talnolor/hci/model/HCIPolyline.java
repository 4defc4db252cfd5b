/*
 * Keeps four encoded coordinate strings with a dimension and a delta flag, plus a list of
 * HCIPolylinePoint entries, all stored as given with nothing decoded here.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** An encoded polyline. */
public class HCIPolyline {
    private String crdEncYX;
    private String crdEncZ;
    private String crdEncS;
    private String crdEncF;
    private Integer dim;
    /**
     * Boolean object, so it has three states: true, false, or null when never set.
     */
    private Boolean delta;
    /**
     * Defaults to an empty ArrayList, so a polyline with no point references yields an empty list
     * rather than null; the getter returns that list itself, so adding to it changes this object.
     */
    private List<HCIPolylinePoint> ppLocRefL = new ArrayList<>();
    private Integer lDrawStyleX;

    public String getCrdEncYX() {
        return crdEncYX;
    }

    public void setCrdEncYX(String crdEncYX) {
        this.crdEncYX = crdEncYX;
    }

    public String getCrdEncZ() {
        return crdEncZ;
    }

    public void setCrdEncZ(String crdEncZ) {
        this.crdEncZ = crdEncZ;
    }

    public String getCrdEncS() {
        return crdEncS;
    }

    public void setCrdEncS(String crdEncS) {
        this.crdEncS = crdEncS;
    }

    public String getCrdEncF() {
        return crdEncF;
    }

    public void setCrdEncF(String crdEncF) {
        this.crdEncF = crdEncF;
    }

    public Integer getDim() {
        return dim;
    }

    public void setDim(Integer dim) {
        this.dim = dim;
    }

    public Boolean getDelta() {
        return delta;
    }

    public void setDelta(Boolean delta) {
        this.delta = delta;
    }

    public List<HCIPolylinePoint> getPpLocRefL() {
        return ppLocRefL;
    }

    public void setPpLocRefL(List<HCIPolylinePoint> ppLocRefL) {
        this.ppLocRefL = ppLocRefL;
    }

    public Integer getLDrawStyleX() {
        return lDrawStyleX;
    }

    public void setLDrawStyleX(Integer lDrawStyleX) {
        this.lDrawStyleX = lDrawStyleX;
    }
}
