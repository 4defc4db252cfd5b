/*
 * Describes one event tied to a location, with its texts, group, link and timing. Timing may
 * arrive as a single period, a list of periods, or both. Nothing here keeps the two consistent, so
 * readers should check each.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** An event at a location. */
public class HCIEvent {
    private String id;
    private String name;
    private String txt;
    private Integer locX;
    private Integer icoX;
    private String groupId;
    /**
     * May be null even when periodL is filled. Each HCIEventPeriod keeps its dates and times as
     * unparsed strings.
     */
    private HCIEventPeriod period;
    private List<HCIEventPeriod> periodL = new ArrayList<>();
    /**
     * Kept as a plain string, and no format check is made.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public HCIEventPeriod getPeriod() {
        return period;
    }

    public void setPeriod(HCIEventPeriod period) {
        this.period = period;
    }

    public List<HCIEventPeriod> getPeriodL() {
        return periodL;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show up in this
     * event.
     */
    public void setPeriodL(List<HCIEventPeriod> periodL) {
        this.periodL = periodL;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
