/*
 * Holds one connection subscription: its id, the ctxRecon string, monitor flags, a hysteresis
 * setting and the service days. No field has a default, so every getter returns null until its
 * setter runs.
 */
package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A subscription of a connection. */
public class HCISubscrCon {
    private Integer subscrId;
    private String ctxRecon;
    /**
     * Unlike most lists in this model, monitorFlags is not preset to an empty list, so callers
     * must check it for null before iterating.
     */
    private List<HCISubscrMonitorFlags> monitorFlags;
    private HCISubscrHysteresisCon hysteresis;
    private HCISubscrDays serviceDays;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public List<HCISubscrMonitorFlags> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<HCISubscrMonitorFlags> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public HCISubscrHysteresisCon getHysteresis() {
        return hysteresis;
    }

    public void setHysteresis(HCISubscrHysteresisCon hysteresis) {
        this.hysteresis = hysteresis;
    }

    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }
}
