/*
 * Request data that rebuilds connections from a list of HCIReconstruction entries, with Boolean
 * switches for polyline, pass list, IST, tariff and eco output, plus a tariff request, journey
 * filters and a storageId. The two lists start empty and every other field starts null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Rebuilds connections from their contexts. */
public class HCIServiceRequest_Reconstruction extends HCIServiceRequest {
    /**
     * Starts empty; entries added through getOutReconL().add(...) stay in insertion order.
     */
    private List<HCIReconstruction> outReconL = new ArrayList<>();
    private Boolean getPolyline;
    private Boolean getPasslist;
    /**
     * Each flag is a Boolean, so null stays apart from false; nothing here ties getTariff to
     * trfReq being set.
     */
    private Boolean getIST;
    private Boolean getTariff;
    private Boolean getEco;
    /**
     * Null until set; holding a trfReq while getTariff is false or null is not prevented here.
     */
    private HCITariffRequest trfReq;
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private String storageId;

    public List<HCIReconstruction> getOutReconL() {
        return outReconL;
    }

    /**
     * Stores the given list itself, so a later change by the caller, or a null argument, shows
     * directly in getOutReconL().
     */
    public void setOutReconL(List<HCIReconstruction> outReconL) {
        this.outReconL = outReconL;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean getGetIST() {
        return getIST;
    }

    public void setGetIST(Boolean getIST) {
        this.getIST = getIST;
    }

    public Boolean getGetTariff() {
        return getTariff;
    }

    public void setGetTariff(Boolean getTariff) {
        this.getTariff = getTariff;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public String getStorageId() {
        return storageId;
    }

    public void setStorageId(String storageId) {
        this.storageId = storageId;
    }

    public Boolean getGetEco() {
        return getEco;
    }

    public void setGetEco(Boolean getEco) {
        this.getEco = getEco;
    }
}
