/*
 * Holds one connection group as read from or written to the JSON: its identity and display fields,
 * its requests, its scorings, its messages and nested subgroups of the same type. Every list field
 * starts empty rather than null. Each getter hands out the live list, so adding to it changes this
 * group.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A group of connections with its scorings. */
public class HCIConnectionScoreGroup {
    private String grpid;
    private String name;
    private Integer icoX;
    private Boolean scrollable;
    private Integer bitmask;
    /**
     * Typed as HCIConnectionScoringType, whose fromValue throws IllegalArgumentException for a
     * name outside its eight constants.
     */
    private HCIConnectionScoringType initScoringType;
    private List<HCIConnectionGroupRequest> requests = new ArrayList<>();
    private List<HCIConnectionScoring> conScoringL = new ArrayList<>();
    /**
     * Subgroups are themselves HCIConnectionScoreGroup objects, so the groups form a tree, and any
     * code collecting all scorings must recurse into subL.
     */
    private List<HCIConnectionScoreGroup> subL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();

    public String getGrpid() {
        return grpid;
    }

    public void setGrpid(String grpid) {
        this.grpid = grpid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Boolean getScrollable() {
        return scrollable;
    }

    public void setScrollable(Boolean scrollable) {
        this.scrollable = scrollable;
    }

    public Integer getBitmask() {
        return bitmask;
    }

    public void setBitmask(Integer bitmask) {
        this.bitmask = bitmask;
    }

    public HCIConnectionScoringType getInitScoringType() {
        return initScoringType;
    }

    public void setInitScoringType(HCIConnectionScoringType initScoringType) {
        this.initScoringType = initScoringType;
    }

    public List<HCIConnectionGroupRequest> getRequests() {
        return requests;
    }

    public void setRequests(List<HCIConnectionGroupRequest> requests) {
        this.requests = requests;
    }

    public List<HCIConnectionScoring> getConScoringL() {
        return conScoringL;
    }

    /**
     * Stores the passed list itself, not a copy. Passing null replaces the empty default, after
     * which getConScoringL returns null.
     */
    public void setConScoringL(List<HCIConnectionScoring> conScoringL) {
        this.conScoringL = conScoringL;
    }

    public List<HCIConnectionScoreGroup> getSubL() {
        return subL;
    }

    public void setSubL(List<HCIConnectionScoreGroup> subL) {
        this.subL = subL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }
}
