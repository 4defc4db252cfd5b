/*
 * Describes one tariff info box as a mutable bean: title, subline and description text, a price,
 * external content, messages, a list of integer fare set references, and integer fields. Getters
 * return the stored objects and setters replace them without checks.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A tariff info box. */
public class HCITariffInfoBox {
    private String title;
    private String subline;
    private String description;
    private Integer icoX;
    /**
     * The price stays null until set, unlike the two lists below, so readers must check it before
     * use.
     */
    private HCITariffPrice price;
    private HCIExternalContent extCont;
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * fareSetRefL holds integers rather than HCITariffFareSet objects; like msgL it starts as an
     * empty list, so it is not null on a fresh box.
     */
    private List<Integer> fareSetRefL = new ArrayList<>();
    private Integer fSecRefX;
    private Integer tSecRefX;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubline() {
        return subline;
    }

    public void setSubline(String subline) {
        this.subline = subline;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public void setPrice(HCITariffPrice price) {
        this.price = price;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<Integer> getFareSetRefL() {
        return fareSetRefL;
    }

    /**
     * Stores the given list reference; null is accepted and makes getFareSetRefL return null.
     */
    public void setFareSetRefL(List<Integer> fareSetRefL) {
        this.fareSetRefL = fareSetRefL;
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
