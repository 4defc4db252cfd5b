package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** One cell of a grid; remL references remarks, -1 an empty line. */
public class HCIGridItem {
    private Integer col;
    private Integer row;
    private List<Integer> remL = new ArrayList<>();

    public Integer getCol() {
        return col;
    }

    public void setCol(Integer col) {
        this.col = col;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public List<Integer> getRemL() {
        return remL;
    }

    public void setRemL(List<Integer> remL) {
        this.remL = remL;
    }
}
