package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Groups of connections and their scorings. */
public class HCIConnectionScoreGroupSettings {
    private List<HCIConnectionScoreGroup> conGrpL = new ArrayList<>();
    private List<HCIConnectionGroupSelection> selectL = new ArrayList<>();
    private String variant;

    public List<HCIConnectionScoreGroup> getConGrpL() {
        return conGrpL;
    }

    public void setConGrpL(List<HCIConnectionScoreGroup> conGrpL) {
        this.conGrpL = conGrpL;
    }

    public List<HCIConnectionGroupSelection> getSelectL() {
        return selectL;
    }

    public void setSelectL(List<HCIConnectionGroupSelection> selectL) {
        this.selectL = selectL;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }
}
