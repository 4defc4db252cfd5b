/*
 * Request data for connections from a point on a running journey: a mode, a journey id, location
 * data, arrival locations, reconstruction entries, journey filters and a tariff request. The three
 * lists start empty and the other fields start null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Connections from a point of a running journey. */
public class HCIServiceRequest_SearchOnTrip extends HCIServiceRequest {
    /**
     * HCISearchOnTripMode.fromValue accepts only the exact names JI and RC; any other string
     * throws IllegalArgumentException.
     */
    private HCISearchOnTripMode sotMode;
    private String jid;
    private HCILocationData locData;
    /**
     * arrLocL, reconL and jnyFltrL each start as their own empty ArrayList, so adding to one never
     * changes another.
     */
    private List<HCILocation> arrLocL = new ArrayList<>();
    private List<HCIReconstruction> reconL = new ArrayList<>();
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private HCITariffRequest trfReq;

    public HCISearchOnTripMode getSotMode() {
        return sotMode;
    }

    public void setSotMode(HCISearchOnTripMode sotMode) {
        this.sotMode = sotMode;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public HCILocationData getLocData() {
        return locData;
    }

    public void setLocData(HCILocationData locData) {
        this.locData = locData;
    }

    public List<HCILocation> getArrLocL() {
        return arrLocL;
    }

    /**
     * Keeps the passed list, not a copy; passing the same list to two setters makes both fields
     * share it.
     */
    public void setArrLocL(List<HCILocation> arrLocL) {
        this.arrLocL = arrLocL;
    }

    public List<HCIReconstruction> getReconL() {
        return reconL;
    }

    public void setReconL(List<HCIReconstruction> reconL) {
        this.reconL = reconL;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public HCITariffRequest getTrfReq() {
        return trfReq;
    }

    public void setTrfReq(HCITariffRequest trfReq) {
        this.trfReq = trfReq;
    }
}
