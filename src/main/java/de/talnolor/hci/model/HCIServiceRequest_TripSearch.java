/*
 * Collects every input of one connection search: departure, arrival, via and anti-via location
 * lists, an out and a ret group of date, time and frwd flag, a ctxScr string, count and transfer
 * limits, output switches, journey and GIS filters, a tariff request and reconstruction entries.
 * Every list starts as an empty ArrayList and every other field starts null, so a fresh request
 * selects nothing and leaves every limit unset. No rule links the fields: retDate may be set
 * without retTime, and depLocL may stay empty.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Connections between two locations. */
public class HCIServiceRequest_TripSearch extends HCIServiceRequest {
    /**
     * Departure and arrival are lists, so one request can carry several entries, and the getters
     * return the live lists, so getDepLocL().add(loc) fills the request without a setter call.
     */
    private List<HCILocation> depLocL = new ArrayList<>();
    private List<HCILocation> arrLocL = new ArrayList<>();
    /**
     * viaLocL and antiViaLocL hold HCIViaLocation rather than HCILocation, so entries from depLocL
     * or arrLocL cannot be added to them directly.
     */
    private List<HCIViaLocation> viaLocL = new ArrayList<>();
    private List<HCIViaLocation> antiViaLocL = new ArrayList<>();
    /**
     * The out and ret groups mirror each other with a date string, a time string and a Boolean,
     * and nothing here fills one group from the other.
     */
    private String outDate;
    private String outTime;
    private Boolean outFrwd;
    private String retDate;
    private String retTime;
    private Boolean retFrwd;
    private String ctxScr;
    /**
     * numF, numB, minChgTime, maxChg and supplChgTime are boxed Integers with no bounds check:
     * null means not given, while zero or a negative number is stored as is.
     */
    private Integer numF;
    private Integer numB;
    private Integer minChgTime;
    private Integer maxChg;
    private Integer supplChgTime;
    /**
     * These Boolean switches are boxed as well, so a test such as if (req.getGetTariff()) on an
     * unset switch throws NullPointerException.
     */
    private Boolean getPasslist;
    private Boolean getPolyline;
    private Boolean getTariff;
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private List<HCIGisFilter> gisFltrL = new ArrayList<>();
    /**
     * trfReq is a single nullable object kept apart from the getTariff switch; the class does not
     * tie the two together, so either can be set without the other.
     */
    private HCITariffRequest trfReq;
    /**
     * outReconL starts empty like the other lists; setOutReconL replaces the reference and may set
     * it to null, after which getOutReconL().add(...) fails.
     */
    private List<HCIReconstruction> outReconL = new ArrayList<>();

    public List<HCILocation> getDepLocL() {
        return depLocL;
    }

    public void setDepLocL(List<HCILocation> depLocL) {
        this.depLocL = depLocL;
    }

    public List<HCILocation> getArrLocL() {
        return arrLocL;
    }

    public void setArrLocL(List<HCILocation> arrLocL) {
        this.arrLocL = arrLocL;
    }

    public List<HCIViaLocation> getViaLocL() {
        return viaLocL;
    }

    public void setViaLocL(List<HCIViaLocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public List<HCIViaLocation> getAntiViaLocL() {
        return antiViaLocL;
    }

    public void setAntiViaLocL(List<HCIViaLocation> antiViaLocL) {
        this.antiViaLocL = antiViaLocL;
    }

    public String getOutDate() {
        return outDate;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public Boolean getOutFrwd() {
        return outFrwd;
    }

    public void setOutFrwd(Boolean outFrwd) {
        this.outFrwd = outFrwd;
    }

    public String getRetDate() {
        return retDate;
    }

    public void setRetDate(String retDate) {
        this.retDate = retDate;
    }

    public String getRetTime() {
        return retTime;
    }

    public void setRetTime(String retTime) {
        this.retTime = retTime;
    }

    public Boolean getRetFrwd() {
        return retFrwd;
    }

    public void setRetFrwd(Boolean retFrwd) {
        this.retFrwd = retFrwd;
    }

    public String getCtxScr() {
        return ctxScr;
    }

    public void setCtxScr(String ctxScr) {
        this.ctxScr = ctxScr;
    }

    public Integer getNumF() {
        return numF;
    }

    public void setNumF(Integer numF) {
        this.numF = numF;
    }

    public Integer getNumB() {
        return numB;
    }

    public void setNumB(Integer numB) {
        this.numB = numB;
    }

    public Integer getMinChgTime() {
        return minChgTime;
    }

    public void setMinChgTime(Integer minChgTime) {
        this.minChgTime = minChgTime;
    }

    public Integer getMaxChg() {
        return maxChg;
    }

    public void setMaxChg(Integer maxChg) {
        this.maxChg = maxChg;
    }

    public Integer getSupplChgTime() {
        return supplChgTime;
    }

    public void setSupplChgTime(Integer supplChgTime) {
        this.supplChgTime = supplChgTime;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public Boolean getGetTariff() {
        return getTariff;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public List<HCIGisFilter> getGisFltrL() {
        return gisFltrL;
    }

    public void setGisFltrL(List<HCIGisFilter> gisFltrL) {
        this.gisFltrL = gisFltrL;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public List<HCIReconstruction> getOutReconL() {
        return outReconL;
    }

    public void setOutReconL(List<HCIReconstruction> outReconL) {
        this.outReconL = outReconL;
    }
}
