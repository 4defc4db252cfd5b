/*
 * Gathers the lookup tables of a result, one list per kind of element: locations, products,
 * remarks, messages, icons, operators, polylines, draw styles, geo data, map layers and coordinate
 * systems. Every list starts as an empty ArrayList, so a newly built object returns empty lists
 * and never null. The class only stores these lists and never fills, checks or resolves them.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Shared tables of a result, referenced by index (locX, prodX, remX, icoX...). */
public class HCICommon {
    /**
     * Each table keeps its own element type. An index taken from one kind of reference, such as a
     * product index, only makes sense against the matching list, here prodL.
     */
    private List<HCILocation> locL = new ArrayList<>();
    private List<HCIProduct> prodL = new ArrayList<>();
    private List<HCIRemark> remL = new ArrayList<>();
    private List<HCIHimMessage> himL = new ArrayList<>();
    private List<HCIIcon> icoL = new ArrayList<>();
    private List<HCIOperator> opL = new ArrayList<>();
    private List<HCIPolyline> polyL = new ArrayList<>();
    private List<HCILineDrawStyle> lDrawStyleL = new ArrayList<>();
    private List<HCITrafficMessage> trffMsgL = new ArrayList<>();
    private List<HCIContentStyle> cntStyleL = new ArrayList<>();
    private List<HCIGeoData> geoDataL = new ArrayList<>();
    private List<HCIRevitalizedLocation> reqLocL = new ArrayList<>();
    private List<HCIMapLayer> layerL = new ArrayList<>();
    private List<HCICoordSystem> crdSysL = new ArrayList<>();

    /**
     * Getters hand out the stored list itself, not a copy. Adding to, removing from or reordering
     * the returned list changes this object's table directly, and it also moves what any index
     * into that table points to.
     */
    public List<HCILocation> getLocL() {
        return locL;
    }

    /**
     * Setters keep the given list without copying it, as every setter here does. Passing null
     * replaces the empty default, and the matching getter then returns null, so a caller that sets
     * tables must not rely on the non-null start value.
     */
    public void setLocL(List<HCILocation> locL) {
        this.locL = locL;
    }

    public List<HCIProduct> getProdL() {
        return prodL;
    }

    public void setProdL(List<HCIProduct> prodL) {
        this.prodL = prodL;
    }

    public List<HCIRemark> getRemL() {
        return remL;
    }

    public void setRemL(List<HCIRemark> remL) {
        this.remL = remL;
    }

    public List<HCIHimMessage> getHimL() {
        return himL;
    }

    public void setHimL(List<HCIHimMessage> himL) {
        this.himL = himL;
    }

    public List<HCIIcon> getIcoL() {
        return icoL;
    }

    public void setIcoL(List<HCIIcon> icoL) {
        this.icoL = icoL;
    }

    public List<HCIOperator> getOpL() {
        return opL;
    }

    public void setOpL(List<HCIOperator> opL) {
        this.opL = opL;
    }

    public List<HCIPolyline> getPolyL() {
        return polyL;
    }

    public void setPolyL(List<HCIPolyline> polyL) {
        this.polyL = polyL;
    }

    /**
     * The getter and setter for lDrawStyleL are named with a capital L after get and set, which
     * follows the field name's leading lower-case l.
     */
    public List<HCILineDrawStyle> getLDrawStyleL() {
        return lDrawStyleL;
    }

    public void setLDrawStyleL(List<HCILineDrawStyle> lDrawStyleL) {
        this.lDrawStyleL = lDrawStyleL;
    }

    public List<HCITrafficMessage> getTrffMsgL() {
        return trffMsgL;
    }

    public void setTrffMsgL(List<HCITrafficMessage> trffMsgL) {
        this.trffMsgL = trffMsgL;
    }

    public List<HCIContentStyle> getCntStyleL() {
        return cntStyleL;
    }

    public void setCntStyleL(List<HCIContentStyle> cntStyleL) {
        this.cntStyleL = cntStyleL;
    }

    public List<HCIGeoData> getGeoDataL() {
        return geoDataL;
    }

    public void setGeoDataL(List<HCIGeoData> geoDataL) {
        this.geoDataL = geoDataL;
    }

    public List<HCIRevitalizedLocation> getReqLocL() {
        return reqLocL;
    }

    public void setReqLocL(List<HCIRevitalizedLocation> reqLocL) {
        this.reqLocL = reqLocL;
    }

    public List<HCIMapLayer> getLayerL() {
        return layerL;
    }

    public void setLayerL(List<HCIMapLayer> layerL) {
        this.layerL = layerL;
    }

    public List<HCICoordSystem> getCrdSysL() {
        return crdSysL;
    }

    public void setCrdSysL(List<HCICoordSystem> crdSysL) {
        this.crdSysL = crdSysL;
    }
}
