/*
 * Describes one walking, cycling or driving route: its distance and durations, its segments,
 * polyline, messages, draw styles and altitude figures. Most scalars are boxed and null when
 * absent, but getPoly is a primitive boolean that reads false by default. msgL and segL start
 * empty, while rRefL starts null.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A walk, bike or car route. */
public class HCIGisRoute {
    private String ctx;
    private Integer dist;
    /**
     * Both durations are held as strings exactly as received, and nothing here parses or compares
     * them.
     */
    private String durS;
    private String durR;
    private Integer dirGeo;
    private Integer prodX;
    /**
     * Primitive, so it can never be null, and an object built without setting it reports false
     * from getGetPoly.
     */
    private boolean getPoly;
    /**
     * Unlike the other lists, this one has no initial value, so getRRefL returns null until
     * setRRefL is called; check before iterating.
     */
    private List<Integer> rRefL;
    private List<HCIMessage> msgL = new ArrayList<>();
    /**
     * Each HCIGisSegment carries its own name, dist, manTx, icoX, polyS and polyE alongside this
     * route's polyG.
     */
    private List<HCIGisSegment> segL = new ArrayList<>();
    private HCIPolylineGroup polyG;
    private Integer resLDrawStyleX;
    private Integer sumLDrawStyleX;
    /**
     * The four altitude values are independent nullable Integers, and a route may carry any subset
     * of them.
     */
    private Integer minAlt;
    private Integer maxAlt;
    private Integer posAlt;
    private Integer negAlt;

    public String getCtx() {
        return ctx;
    }

    public void setCtx(String ctx) {
        this.ctx = ctx;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public String getDurR() {
        return durR;
    }

    public void setDurR(String durR) {
        this.durR = durR;
    }

    public Integer getDirGeo() {
        return dirGeo;
    }

    public void setDirGeo(Integer dirGeo) {
        this.dirGeo = dirGeo;
    }

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public boolean getGetPoly() {
        return getPoly;
    }

    public void setGetPoly(boolean getPoly) {
        this.getPoly = getPoly;
    }

    public List<Integer> getRRefL() {
        return rRefL;
    }

    public void setRRefL(List<Integer> rRefL) {
        this.rRefL = rRefL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    /**
     * Stores the list itself, so later changes to the passed list show up in this route, and null
     * replaces the empty default.
     */
    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCIGisSegment> getSegL() {
        return segL;
    }

    public void setSegL(List<HCIGisSegment> segL) {
        this.segL = segL;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }

    public Integer getResLDrawStyleX() {
        return resLDrawStyleX;
    }

    public void setResLDrawStyleX(Integer resLDrawStyleX) {
        this.resLDrawStyleX = resLDrawStyleX;
    }

    public Integer getSumLDrawStyleX() {
        return sumLDrawStyleX;
    }

    public void setSumLDrawStyleX(Integer sumLDrawStyleX) {
        this.sumLDrawStyleX = sumLDrawStyleX;
    }

    public Integer getMinAlt() {
        return minAlt;
    }

    public void setMinAlt(Integer minAlt) {
        this.minAlt = minAlt;
    }

    public Integer getMaxAlt() {
        return maxAlt;
    }

    public void setMaxAlt(Integer maxAlt) {
        this.maxAlt = maxAlt;
    }

    public Integer getPosAlt() {
        return posAlt;
    }

    public void setPosAlt(Integer posAlt) {
        this.posAlt = posAlt;
    }

    public Integer getNegAlt() {
        return negAlt;
    }

    public void setNegAlt(Integer negAlt) {
        this.negAlt = negAlt;
    }
}
