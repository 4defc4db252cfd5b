package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** The scores of connections by one criterion. */
public class HCIConnectionScoring {
    private HCIConnectionScoringType type;
    private String name;
    private Integer icoX;
    private List<HCIConnectionScore> conScoreL = new ArrayList<>();

    public HCIConnectionScoringType getType() {
        return type;
    }

    public void setType(HCIConnectionScoringType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public List<HCIConnectionScore> getConScoreL() {
        return conScoreL;
    }

    public void setConScoreL(List<HCIConnectionScore> conScoreL) {
        this.conScoreL = conScoreL;
    }
}
