package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A grid of texts attached to a location. */
public class HCIGrid {
    private String type;
    private String title;
    private Integer nCols;
    private Integer nRows;
    private List<HCIGridItem> itemL = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getNCols() {
        return nCols;
    }

    public void setNCols(Integer nCols) {
        this.nCols = nCols;
    }

    public Integer getNRows() {
        return nRows;
    }

    public void setNRows(Integer nRows) {
        this.nRows = nRows;
    }

    public List<HCIGridItem> getItemL() {
        return itemL;
    }

    public void setItemL(List<HCIGridItem> itemL) {
        this.itemL = itemL;
    }
}
