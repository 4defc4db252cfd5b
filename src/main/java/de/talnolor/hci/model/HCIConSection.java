/*
 * Describes one section of a connection: its type, departure and arrival stops, the journey or
 * route it uses, parallel journeys, messages and reservation state. childSecL holds sections of
 * this same class, so sections can nest to any depth, and a reader walking them must recurse.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A section of a connection: journey, walk, transfer... */
public class HCIConSection {
    /**
     * type has no default and stays null until it is set, so code that branches on it must handle
     * null.
     */
    private HCIConSectionType type;
    private HCIJourneyStop dep;
    private HCIJourneyStop arr;
    private HCIJourney jny;
    private HCIGisRoute gis;
    /**
     * The three lists start empty. Their setters store whatever list they are given, so null can
     * replace the empty default.
     */
    private List<HCIJourney> parJnyL = new ArrayList<>();
    private List<HCIConSection> childSecL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * hide is a primitive boolean, so it is false unless set and never null. Its getter is named
     * getHide rather than isHide.
     */
    private boolean hide;
    /**
     * This resState has no default and stays null until set, unlike the connection-level one,
     * which starts at N.
     */
    private HCIReservationState resState;

    public HCIConSectionType getType() {
        return type;
    }

    public void setType(HCIConSectionType type) {
        this.type = type;
    }

    public HCIJourneyStop getDep() {
        return dep;
    }

    public void setDep(HCIJourneyStop dep) {
        this.dep = dep;
    }

    public HCIJourneyStop getArr() {
        return arr;
    }

    public void setArr(HCIJourneyStop arr) {
        this.arr = arr;
    }

    public HCIJourney getJny() {
        return jny;
    }

    public void setJny(HCIJourney jny) {
        this.jny = jny;
    }

    public HCIGisRoute getGis() {
        return gis;
    }

    public void setGis(HCIGisRoute gis) {
        this.gis = gis;
    }

    public List<HCIJourney> getParJnyL() {
        return parJnyL;
    }

    public void setParJnyL(List<HCIJourney> parJnyL) {
        this.parJnyL = parJnyL;
    }

    public List<HCIConSection> getChildSecL() {
        return childSecL;
    }

    public void setChildSecL(List<HCIConSection> childSecL) {
        this.childSecL = childSecL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public boolean getHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public HCIReservationState getResState() {
        return resState;
    }

    public void setResState(HCIReservationState resState) {
        this.resState = resState;
    }
}
