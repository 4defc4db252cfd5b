/*
 * Holds one message record as a mutable bean with sixteen private fields. Each getter and setter
 * reads or replaces its field directly, with no checks or conversion. Every field is a String or a
 * boxed type, so each field starts null and stays null until a setter or a deserializer fills it.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** An info message of the operator. */
public class HCIHimMessage {
    private String hid;
    /**
     * act is a Boolean, not a boolean, so it has three states: true, false, and null when absent.
     * Unboxing getAct() in a condition while it is null throws NullPointerException.
     */
    private Boolean act;
    private String head;
    private String lead;
    private String text;
    /**
     * icoX, prio, prod, src and cat are Integer, so an absent value (null) stays distinct from 0.
     * Callers must check for null before doing arithmetic or comparisons on them.
     */
    private Integer icoX;
    private Integer prio;
    private Integer prod;
    private Integer src;
    /**
     * Dates and times are kept as raw strings, each in its own date field and time field. Nothing
     * here parses, validates or combines them, so ordering or comparing them is left to callers.
     */
    private String lModDate;
    private String lModTime;
    private String sDate;
    private String sTime;
    private String eDate;
    private String eTime;
    private Integer cat;

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public Boolean getAct() {
        return act;
    }

    public void setAct(Boolean act) {
        this.act = act;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public Integer getProd() {
        return prod;
    }

    public void setProd(Integer prod) {
        this.prod = prod;
    }

    public Integer getSrc() {
        return src;
    }

    public void setSrc(Integer src) {
        this.src = src;
    }

    public String getLModDate() {
        return lModDate;
    }

    public void setLModDate(String lModDate) {
        this.lModDate = lModDate;
    }

    public String getLModTime() {
        return lModTime;
    }

    public void setLModTime(String lModTime) {
        this.lModTime = lModTime;
    }

    public String getSDate() {
        return sDate;
    }

    public void setSDate(String sDate) {
        this.sDate = sDate;
    }

    public String getSTime() {
        return sTime;
    }

    public void setSTime(String sTime) {
        this.sTime = sTime;
    }

    public String getEDate() {
        return eDate;
    }

    public void setEDate(String eDate) {
        this.eDate = eDate;
    }

    public String getETime() {
        return eTime;
    }

    public void setETime(String eTime) {
        this.eTime = eTime;
    }

    public Integer getCat() {
        return cat;
    }

    public void setCat(Integer cat) {
        this.cat = cat;
    }
}
