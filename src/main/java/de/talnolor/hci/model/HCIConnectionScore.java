package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** One score and the connections having it. */
public class HCIConnectionScore {
    private Long score;
    private List<Integer> conRefL = new ArrayList<>();

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public List<Integer> getConRefL() {
        return conRefL;
    }

    public void setConRefL(List<Integer> conRefL) {
        this.conRefL = conRefL;
    }
}
