/*
 * Groups fares under a shared name, description and integer fields as a mutable bean. Its fare
 * list holds HCITariffFare objects and its message list HCIMessage objects, both reached through
 * plain getters and setters.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A set of fares. */
public class HCITariffFareSet {
    private String name;
    private String desc;
    private Integer icoX;
    /**
     * Both lists start empty, so getFareL and getMsgL return an empty list, not null, until a
     * setter replaces them. The getters hand out the stored list, so adding to it changes this
     * set.
     */
    private List<HCITariffFare> fareL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private Integer fSecRefX;
    private Integer tSecRefX;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public List<HCITariffFare> getFareL() {
        return fareL;
    }

    public void setFareL(List<HCITariffFare> fareL) {
        this.fareL = fareL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public void setFSecRefX(Integer fSecRefX) {
        this.fSecRefX = fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }

    public void setTSecRefX(Integer tSecRefX) {
        this.tSecRefX = tSecRefX;
    }
}
