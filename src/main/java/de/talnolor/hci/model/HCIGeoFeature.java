/*
 * Models one map feature of a given HCIGeoFeatureType, carrying a title, icon, attached messages,
 * references into geometry data and a list of coordinates. All three lists start empty, so an
 * absent JSON array still reads as an empty list unless a setter stores null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A geo feature: area, path or traffic item. */
public class HCIGeoFeature {
    private String id;
    private String title;
    /**
     * fromValue on the enum accepts only the four constant names and throws
     * IllegalArgumentException for any other.
     */
    private HCIGeoFeatureType type;
    private Integer icoX;
    private List<HCIMessage> msgL = new ArrayList<>();
    private List<Integer> geoDataXL = new ArrayList<>();
    /**
     * Points are full HCICoord objects, each with z defaulting to 0.
     */
    private List<HCICoord> points = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public HCIGeoFeatureType getType() {
        return type;
    }

    public void setType(HCIGeoFeatureType type) {
        this.type = type;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<Integer> getGeoDataXL() {
        return geoDataXL;
    }

    public void setGeoDataXL(List<Integer> geoDataXL) {
        this.geoDataXL = geoDataXL;
    }

    public List<HCICoord> getPoints() {
        return points;
    }

    public void setPoints(List<HCICoord> points) {
        this.points = points;
    }
}
