/*
 * Holds one interval subscription: the depLoc and arrLoc locations, via locations, journey
 * filters, a time string and an Integer period. It also carries the monitor flags, hysteresis and
 * service days shared with HCISubscrCon and HCISubscrJourney. viaLocL and jnyFltrL start as empty
 * lists, while monitorFlags and every other field start null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A subscription of an interval of connections. */
public class HCISubscrIntvl {
    private Integer subscrId;
    private HCILocation depLoc;
    private HCILocation arrLoc;
    /**
     * As an ArrayList, viaLocL keeps the order in which locations were added or set, and callers
     * reading it get that order back.
     */
    private List<HCILocation> viaLocL = new ArrayList<>();
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    private String time;
    /**
     * period is an Integer, so null marks a missing value; no unit or range is enforced here.
     */
    private Integer period;
    private List<HCISubscrMonitorFlags> monitorFlags;
    /**
     * The same HCISubscrHysteresisCon type serves connection, interval and journey subscriptions,
     * so a change to that type affects all three.
     */
    private HCISubscrHysteresisCon hysteresis;
    private HCISubscrDays serviceDays;

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public HCILocation getDepLoc() {
        return depLoc;
    }

    public void setDepLoc(HCILocation depLoc) {
        this.depLoc = depLoc;
    }

    public HCILocation getArrLoc() {
        return arrLoc;
    }

    public void setArrLoc(HCILocation arrLoc) {
        this.arrLoc = arrLoc;
    }

    public List<HCILocation> getViaLocL() {
        return viaLocL;
    }

    public void setViaLocL(List<HCILocation> viaLocL) {
        this.viaLocL = viaLocL;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getPeriod() {
        return period;
    }

    public void setPeriod(Integer period) {
        this.period = period;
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
