/*
 * Holds one request envelope: a version, a language, an id, client and auth blocks, optional index
 * and format settings, and the ordered list of service request frames. Callers fill it through the
 * setters or by changing the objects the getters hand back, because every getter returns the
 * stored reference itself.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** One HCI call: client, authentication and the service request frames. */
public class HCIRequest {
    /**
     * Starts as "1.0", so a request built without calling setVer still carries a version;
     * setVer(null) clears it.
     */
    private String ver = "1.0";
    private String lang;
    private String id;
    /**
     * client and auth begin as fresh, empty instances, so getClient() and getAuth() return an
     * object to fill in without a null check, until a setter replaces them, possibly with null.
     */
    private HCIClient client = new HCIClient();
    private HCIAuth auth = new HCIAuth();
    private String ext;
    /**
     * Boxed types keep null as "not set", apart from false or 0.
     */
    private Boolean formatted;
    private Integer graphIdx;
    private Integer subGraphIdx;
    private Integer viewIdx;
    /**
     * Starts empty, so frames can be added through getSvcReqL().add(...), and the list keeps them
     * in insertion order.
     */
    private List<HCIServiceRequestFrame> svcReqL = new ArrayList<>();

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public HCIClient getClient() {
        return client;
    }

    public void setClient(HCIClient client) {
        this.client = client;
    }

    public HCIAuth getAuth() {
        return auth;
    }

    public void setAuth(HCIAuth auth) {
        this.auth = auth;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Boolean getFormatted() {
        return formatted;
    }

    public void setFormatted(Boolean formatted) {
        this.formatted = formatted;
    }

    public Integer getGraphIdx() {
        return graphIdx;
    }

    public void setGraphIdx(Integer graphIdx) {
        this.graphIdx = graphIdx;
    }

    public Integer getSubGraphIdx() {
        return subGraphIdx;
    }

    public void setSubGraphIdx(Integer subGraphIdx) {
        this.subGraphIdx = subGraphIdx;
    }

    public Integer getViewIdx() {
        return viewIdx;
    }

    public void setViewIdx(Integer viewIdx) {
        this.viewIdx = viewIdx;
    }

    public List<HCIServiceRequestFrame> getSvcReqL() {
        return svcReqL;
    }

    /**
     * Stores the given list itself, not a copy, so later changes by the caller show in this
     * request; passing null makes getSvcReqL() return null.
     */
    public void setSvcReqL(List<HCIServiceRequestFrame> svcReqL) {
        this.svcReqL = svcReqL;
    }
}
