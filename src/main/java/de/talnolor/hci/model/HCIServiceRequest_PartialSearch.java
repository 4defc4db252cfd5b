package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Replacement of a part of a connection. */
public class HCIServiceRequest_PartialSearch extends HCIServiceRequest {
    private HCIPartialSearchInput psInput;
    private List<HCIReconstruction> psOutReconL = new ArrayList<>();
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private HCITariffRequest trfReq;

    public HCIPartialSearchInput getPsInput() {
        return psInput;
    }

    public void setPsInput(HCIPartialSearchInput psInput) {
        this.psInput = psInput;
    }

    public List<HCIReconstruction> getPsOutReconL() {
        return psOutReconL;
    }

    public void setPsOutReconL(List<HCIReconstruction> psOutReconL) {
        this.psOutReconL = psOutReconL;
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
