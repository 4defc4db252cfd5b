/*
 * Holds one journey subscription: the jid string, the dLoc and aLoc locations, the dTime and aTime
 * strings, and the monitor flags, hysteresis and service days that HCISubscrCon and HCISubscrIntvl
 * carry too. No field is preset, so each getter, including getMonitorFlags, returns null until its
 * setter runs.
 */
package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A subscription of a journey. */
public class HCISubscrJourney {
    private Integer subscrId;
    private String jid;
    /**
     * dLoc and aLoc are separate from dTime and aTime, and nothing here checks that a location and
     * its time are set together.
     */
    private HCILocation dLoc;
    private HCILocation aLoc;
    /**
     * Times are raw strings with no parsing, so comparing or validating them is left to the
     * caller.
     */
    private String dTime;
    private String aTime;
    private List<HCISubscrMonitorFlags> monitorFlags;
    private HCISubscrHysteresisCon hysteresis;
    private HCISubscrDays serviceDays;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public HCILocation getDLoc() {
        return dLoc;
    }

    public void setDLoc(HCILocation dLoc) {
        this.dLoc = dLoc;
    }

    public HCILocation getALoc() {
        return aLoc;
    }

    public void setALoc(HCILocation aLoc) {
        this.aLoc = aLoc;
    }

    public String getDTime() {
        return dTime;
    }

    public void setDTime(String dTime) {
        this.dTime = dTime;
    }

    public String getATime() {
        return aTime;
    }

    public void setATime(String aTime) {
        this.aTime = aTime;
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
