/*
 * Carries a server answer: the echoed version, language and id, an error code with its text,
 * optional graph, sub-graph and view objects, and the list of service result frames. Only svcResL
 * has a starting value; every other field stays null until it is set.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** The answer to one HCIRequest, one result frame per request frame. */
public class HCIResult {
    private String ver;
    private String lang;
    private String id;
    /**
     * Null until set; HCIServiceError.fromValue matches names exactly and throws
     * IllegalArgumentException for any other string, so it never falls back to UNKNOWN on its own.
     */
    private HCIServiceError err;
    private String errTxt;
    private HCIGraph graph;
    private HCISubGraph subGraph;
    private HCIView view;
    /**
     * Starts empty rather than null, so getSvcResL() can be iterated on a fresh object; setSvcResL
     * stores the given list itself, not a copy.
     */
    private List<HCIServiceResultFrame> svcResL = new ArrayList<>();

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

    public HCIServiceError getErr() {
        return err;
    }

    public void setErr(HCIServiceError err) {
        this.err = err;
    }

    public String getErrTxt() {
        return errTxt;
    }

    public void setErrTxt(String errTxt) {
        this.errTxt = errTxt;
    }

    public HCIGraph getGraph() {
        return graph;
    }

    public void setGraph(HCIGraph graph) {
        this.graph = graph;
    }

    public HCISubGraph getSubGraph() {
        return subGraph;
    }

    public void setSubGraph(HCISubGraph subGraph) {
        this.subGraph = subGraph;
    }

    public HCIView getView() {
        return view;
    }

    public void setView(HCIView view) {
        this.view = view;
    }

    public List<HCIServiceResultFrame> getSvcResL() {
        return svcResL;
    }

    public void setSvcResL(List<HCIServiceResultFrame> svcResL) {
        this.svcResL = svcResL;
    }
}
