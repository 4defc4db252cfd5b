/*
 * Base for connection-search results: out and ret connection lists, matching global message lists,
 * four ctxScr strings, fpB and fpE strings, an HCISearchOnTripContext, score-group settings and a
 * planrtTS string. The class is abstract, so only a subclass can be instantiated, and instances
 * also carry the common field of HCIServiceResult. Every list starts empty and every other field
 * starts null, so a result that never got ret data reports an empty retConL rather than null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Connections found. */
public abstract class HCIServiceResult_GenericTripSearch extends HCIServiceResult {
    /**
     * The out and ret groups follow parallel names: outConL goes with outGlobMsgL, outCtxScrF and
     * outCtxScrB, and retConL goes with the ret counterparts.
     */
    private List<HCIConnection> outConL = new ArrayList<>();
    private List<HCIConnection> retConL = new ArrayList<>();
    private List<HCIMessage> outGlobMsgL = new ArrayList<>();
    private List<HCIMessage> retGlobMsgL = new ArrayList<>();
    /**
     * The four ctxScr strings, an F and a B for each of out and ret, are stored as received, and
     * one that was never set stays null, so callers must check for null before passing it on.
     */
    private String outCtxScrF;
    private String outCtxScrB;
    private String retCtxScrF;
    private String retCtxScrB;
    /**
     * fpB and fpE are kept as raw strings, with no parsing and no check of how the two relate.
     */
    private String fpB;
    private String fpE;
    private HCISearchOnTripContext sotCtxt;
    private HCIConnectionScoreGroupSettings outConGrpSettings;
    private String planrtTS;

    public List<HCIConnection> getOutConL() {
        return outConL;
    }

    public void setOutConL(List<HCIConnection> outConL) {
        this.outConL = outConL;
    }

    public List<HCIConnection> getRetConL() {
        return retConL;
    }

    public void setRetConL(List<HCIConnection> retConL) {
        this.retConL = retConL;
    }

    public List<HCIMessage> getOutGlobMsgL() {
        return outGlobMsgL;
    }

    public void setOutGlobMsgL(List<HCIMessage> outGlobMsgL) {
        this.outGlobMsgL = outGlobMsgL;
    }

    public List<HCIMessage> getRetGlobMsgL() {
        return retGlobMsgL;
    }

    public void setRetGlobMsgL(List<HCIMessage> retGlobMsgL) {
        this.retGlobMsgL = retGlobMsgL;
    }

    public String getOutCtxScrF() {
        return outCtxScrF;
    }

    public void setOutCtxScrF(String outCtxScrF) {
        this.outCtxScrF = outCtxScrF;
    }

    public String getOutCtxScrB() {
        return outCtxScrB;
    }

    public void setOutCtxScrB(String outCtxScrB) {
        this.outCtxScrB = outCtxScrB;
    }

    public String getRetCtxScrF() {
        return retCtxScrF;
    }

    public void setRetCtxScrF(String retCtxScrF) {
        this.retCtxScrF = retCtxScrF;
    }

    public String getRetCtxScrB() {
        return retCtxScrB;
    }

    public void setRetCtxScrB(String retCtxScrB) {
        this.retCtxScrB = retCtxScrB;
    }

    public String getFpB() {
        return fpB;
    }

    public void setFpB(String fpB) {
        this.fpB = fpB;
    }

    public String getFpE() {
        return fpE;
    }

    public void setFpE(String fpE) {
        this.fpE = fpE;
    }

    public HCISearchOnTripContext getSotCtxt() {
        return sotCtxt;
    }

    public void setSotCtxt(HCISearchOnTripContext sotCtxt) {
        this.sotCtxt = sotCtxt;
    }

    public HCIConnectionScoreGroupSettings getOutConGrpSettings() {
        return outConGrpSettings;
    }

    public void setOutConGrpSettings(HCIConnectionScoreGroupSettings outConGrpSettings) {
        this.outConGrpSettings = outConGrpSettings;
    }

    public String getPlanrtTS() {
        return planrtTS;
    }

    public void setPlanrtTS(String planrtTS) {
        this.planrtTS = planrtTS;
    }
}
