package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A line with its journeys. */
public class HCILine {
    private String lineId;
    private String name;
    private Integer prodX;
    private List<HCIJourney> jnyL = new ArrayList<>();
    private List<HCIJourneyHimMsg> himL = new ArrayList<>();

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public List<HCIJourney> getJnyL() {
        return jnyL;
    }

    public void setJnyL(List<HCIJourney> jnyL) {
        this.jnyL = jnyL;
    }

    public List<HCIJourneyHimMsg> getHimL() {
        return himL;
    }

    public void setHimL(List<HCIJourneyHimMsg> himL) {
        this.himL = himL;
    }
}
