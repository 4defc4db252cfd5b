/*
 * Holds one subscription's filter data as a mutable bean: an id, a region value, journey filters,
 * monitor flags and service days. Each field is read and written through a plain getter and setter
 * pair with no checks.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A subscription of lines or a region. */
public class HCISubscrStatistics {
    private Integer subscrId;
    /**
     * Starts at 0 rather than null, so a fresh object reports 0 until a setter stores another
     * value, including null.
     */
    private Integer regExtId = 0;
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    /**
     * The journey filter list above starts empty, while monitorFlags starts null, so callers
     * reading both must handle that difference.
     */
    private List<HCISubscrMonitorFlags> monitorFlags;
    private HCISubscrDays serviceDays;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public Integer getRegExtId() {
        return regExtId;
    }

    public void setRegExtId(Integer regExtId) {
        this.regExtId = regExtId;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public List<HCISubscrMonitorFlags> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<HCISubscrMonitorFlags> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public HCISubscrDays getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(HCISubscrDays serviceDays) {
        this.serviceDays = serviceDays;
    }
}
