/*
 * Holds one product's display strings, numeric fields, a list of ids, a nested context and a
 * status, each through a plain getter and setter with no derived values.
 */
package de.talnolor.hci.model;

import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A product (line) of the timetable. */
public class HCIProduct {
    private String name;
    private String nameS;
    /**
     * Kept as a String, so any leading zeros or letters in the value survive unchanged.
     */
    private String number;
    private String line;
    private String lineId;
    private String pid;
    /**
     * Integer, not int, so when absent it stays null rather than reading as zero.
     */
    private Integer cls;
    private Integer icoX;
    private Integer oprX;
    private String addName;
    /**
     * Unlike the list fields of other model classes, this one has no default and is null until
     * set, so callers must check before iterating.
     */
    private List<String> himIdL;
    /**
     * The context repeats name, line, lineId and matchId alongside this class's own fields of the
     * same names; nothing here copies one into the other, so the two may differ.
     */
    private HCIProductContext prodCtx;
    private String matchId;
    /**
     * Null until set; the counts it carries are separate Integer objects that may each be null
     * too.
     */
    private HCIProductStatus status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameS() {
        return nameS;
    }

    public void setNameS(String nameS) {
        this.nameS = nameS;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getCls() {
        return cls;
    }

    public void setCls(Integer cls) {
        this.cls = cls;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getOprX() {
        return oprX;
    }

    public void setOprX(Integer oprX) {
        this.oprX = oprX;
    }

    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public List<String> getHimIdL() {
        return himIdL;
    }

    public void setHimIdL(List<String> himIdL) {
        this.himIdL = himIdL;
    }

    public HCIProductContext getProdCtx() {
        return prodCtx;
    }

    public void setProdCtx(HCIProductContext prodCtx) {
        this.prodCtx = prodCtx;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public HCIProductStatus getStatus() {
        return status;
    }

    public void setStatus(HCIProductStatus status) {
        this.status = status;
    }
}
