/*
 * Carries a position with optional floor, layer, coordinate system and accuracy, plus alternative
 * views of the same point. Only z has a default: it starts at 0. Every other scalar starts null
 * and stays null until set, so callers must test for null before unboxing.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A coordinate in millionths of a degree (x longitude, y latitude). */
public class HCICoord {
    private Integer x;
    private Integer y;
    /**
     * Starts at 0, so getZ returns 0 rather than null when no height was set. setZ(null) still
     * makes it null.
     */
    private Integer z = 0;
    private Integer floor;
    private Integer crdSysX;
    private Integer layerX;
    private Integer accuracy;
    /**
     * Each alternative repeats x, y, layerX and crdSysX. The list starts empty and the getter
     * returns it live.
     */
    private List<HCICoordViewAlternative> viewAlternatives = new ArrayList<>();

    public Integer getX() {
        return x;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public Integer getZ() {
        return z;
    }

    public void setZ(Integer z) {
        this.z = z;
    }

    public Integer getFloor() {
        return floor;
    }

    public void setFloor(Integer floor) {
        this.floor = floor;
    }

    public Integer getCrdSysX() {
        return crdSysX;
    }

    public void setCrdSysX(Integer crdSysX) {
        this.crdSysX = crdSysX;
    }

    public Integer getLayerX() {
        return layerX;
    }

    public void setLayerX(Integer layerX) {
        this.layerX = layerX;
    }

    public Integer getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Integer accuracy) {
        this.accuracy = accuracy;
    }

    public List<HCICoordViewAlternative> getViewAlternatives() {
        return viewAlternatives;
    }

    public void setViewAlternatives(List<HCICoordViewAlternative> viewAlternatives) {
        this.viewAlternatives = viewAlternatives;
    }
}
