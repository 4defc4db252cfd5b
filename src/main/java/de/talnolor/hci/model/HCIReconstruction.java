package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A connection given by its reconstruction context. */
public class HCIReconstruction {
    private String ctx;
    private String date;
    private List<Integer> conRefL;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Integer> getConRefL() {
        return conRefL;
    }

    public void setConRefL(List<Integer> conRefL) {
        this.conRefL = conRefL;
    }
}
