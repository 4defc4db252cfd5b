/*
 * Request data for journeys in an area at a date and time: a rectangle or a ring for the area, a
 * journey cap and two period numbers, a real-time flag, journey filters and a train position mode.
 * Both rect and ring can be set at once, because the class does not enforce that only one is
 * given.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Journeys (vehicles) in an area. */
public class HCIServiceRequest_JourneyGeoPos extends HCIServiceRequest {
    private HCIGeoRect rect;
    private HCIGeoRing ring;
    private String date;
    private String time;
    /**
     * maxJny, perSize and perStep are boxed Integers: null leaves them unset, and the class
     * accepts any value, zero or negative included.
     */
    private Integer maxJny;
    private Integer perSize;
    private Integer perStep;
    /**
     * Null, true and false are three distinct states here.
     */
    private Boolean onlyRT;
    /**
     * Starts as an empty list, so filters can be appended through getJnyFltrL().add(...) on a new
     * object.
     */
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private HCIJourneyTrainPosMode trainPosMode;

    public HCIGeoRect getRect() {
        return rect;
    }

    public void setRect(HCIGeoRect rect) {
        this.rect = rect;
    }

    public HCIGeoRing getRing() {
        return ring;
    }

    public void setRing(HCIGeoRing ring) {
        this.ring = ring;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getMaxJny() {
        return maxJny;
    }

    public void setMaxJny(Integer maxJny) {
        this.maxJny = maxJny;
    }

    public Integer getPerSize() {
        return perSize;
    }

    public void setPerSize(Integer perSize) {
        this.perSize = perSize;
    }

    public Integer getPerStep() {
        return perStep;
    }

    public void setPerStep(Integer perStep) {
        this.perStep = perStep;
    }

    public Boolean getOnlyRT() {
        return onlyRT;
    }

    public void setOnlyRT(Boolean onlyRT) {
        this.onlyRT = onlyRT;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    /**
     * Keeps the passed list itself; passing null here makes getJnyFltrL() return null, unlike the
     * fresh empty default.
     */
    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public HCIJourneyTrainPosMode getTrainPosMode() {
        return trainPosMode;
    }

    public void setTrainPosMode(HCIJourneyTrainPosMode trainPosMode) {
        this.trainPosMode = trainPosMode;
    }
}
