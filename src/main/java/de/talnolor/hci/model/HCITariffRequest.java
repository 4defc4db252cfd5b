/*
 * Collects the parameters of a tariff request as a mutable bean: an integer, several strings and a
 * list of traveller profiles. Each is set through its own setter with no validation.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Which tariff information is wanted. */
public class HCITariffRequest {
    private Integer jnyCl;
    private String cType;
    /**
     * The traveller profile list starts empty and is the only field that is not null on a fresh
     * request. getTvlrProf returns the stored list, so profiles can be added to it in place.
     */
    private List<HCITravellerProfile> tvlrProf = new ArrayList<>();
    private String rType;
    private String trfCtx;
    private String extCont;

    public Integer getJnyCl() {
        return jnyCl;
    }

    public void setJnyCl(Integer jnyCl) {
        this.jnyCl = jnyCl;
    }

    public String getCType() {
        return cType;
    }

    public void setCType(String cType) {
        this.cType = cType;
    }

    public List<HCITravellerProfile> getTvlrProf() {
        return tvlrProf;
    }

    public void setTvlrProf(List<HCITravellerProfile> tvlrProf) {
        this.tvlrProf = tvlrProf;
    }

    public String getRType() {
        return rType;
    }

    public void setRType(String rType) {
        this.rType = rType;
    }

    public String getTrfCtx() {
        return trfCtx;
    }

    public void setTrfCtx(String trfCtx) {
        this.trfCtx = trfCtx;
    }

    public String getExtCont() {
        return extCont;
    }

    public void setExtCont(String extCont) {
        this.extCont = extCont;
    }
}
