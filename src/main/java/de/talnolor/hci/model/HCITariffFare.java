/*
 * Carries one fare as mutable data: text fields, a price, a flag, its tickets and messages, two
 * external-content parts, filter values and two integer fields. No getter or setter validates or
 * copies its value. An object built here or filled from JSON changes only through these setters or
 * through the lists the getters return.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A fare with its tickets. */
public class HCITariffFare {
    private String name;
    private String desc;
    private String dtl;
    private Integer icoX;
    private HCITariffPrice price;
    /**
     * A Boolean object, so it has three states: true, false, and null when the value was never
     * set.
     */
    private Boolean isFromPrice;
    /**
     * ticketL and msgL start as empty lists, so a fresh fare returns empty lists rather than null;
     * a setter given null makes its getter return null from then on.
     */
    private List<HCITariffTicket> ticketL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private HCIExternalContent extCont;
    private HCIExternalContent infoExt;
    private HCITariffFilterProperties filterProps;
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

    public String getDtl() {
        return dtl;
    }

    public void setDtl(String dtl) {
        this.dtl = dtl;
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

    public Boolean getIsFromPrice() {
        return isFromPrice;
    }

    public void setIsFromPrice(Boolean isFromPrice) {
        this.isFromPrice = isFromPrice;
    }

    public List<HCITariffTicket> getTicketL() {
        return ticketL;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getTicketL.
     */
    public void setTicketL(List<HCITariffTicket> ticketL) {
        this.ticketL = ticketL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }

    public HCIExternalContent getInfoExt() {
        return infoExt;
    }

    public void setInfoExt(HCIExternalContent infoExt) {
        this.infoExt = infoExt;
    }

    public HCITariffFilterProperties getFilterProps() {
        return filterProps;
    }

    public void setFilterProps(HCITariffFilterProperties filterProps) {
        this.filterProps = filterProps;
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
