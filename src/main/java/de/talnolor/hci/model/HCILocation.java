/*
 * Holds one location record as a mutable bean: identifiers and names, enum-typed kind and state, a
 * coordinate, numeric fields, lists and nested result objects, all read and replaced through plain
 * accessors without checks. pRefL, rRefL, msgL, gridL and childLocL start empty. ovwTrfRefL has no
 * initializer and is null until set. childLocL holds further HCILocation objects, so one location
 * can contain others of its own type, each with its own lists and defaults.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A stop, address or point of interest. */
public class HCILocation {
    private String lid;
    /**
     * type and state hold enum constants rather than strings, so a value outside those enums
     * cannot be stored here.
     */
    private HCILocationType type;
    private String name;
    private String nameFormatted;
    private String extId;
    private HCILocationState state;
    private HCICoord crd;
    /**
     * dist, dur and pCls, like icoX, mMastLocX and wt below, are Integer. They are null until set
     * and distinct from 0, so callers must check for null before arithmetic.
     */
    private Integer dist;
    private Integer dur;
    private Integer pCls;
    /**
     * The getters return these lists themselves, not copies. Adding elements through a getter
     * changes this location directly, and a setter may replace a list with null.
     */
    private List<Integer> pRefL = new ArrayList<>();
    private List<Integer> rRefL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private Integer icoX;
    private List<HCIGrid> gridL = new ArrayList<>();
    /**
     * Each child is a full HCILocation with its own initialized lists. Nesting depth is limited
     * only by the data.
     */
    private List<HCILocation> childLocL = new ArrayList<>();
    private HCIMcpData mcpData;
    private HCILocationViewMode vm;
    private Boolean isMainMast;
    private Integer mMastLocX;
    private Boolean isFavrbl;
    /**
     * Starts true. The other Boolean flags (isMainMast, isFavrbl, isHstrbl and meta) start null,
     * so an unset isRoutable reads true while those read null.
     */
    private Boolean isRoutable = true;
    private Boolean isHstrbl;
    /**
     * trfRes and mcpData are nested objects that stay null until set.
     */
    private HCITariffResult trfRes;
    /**
     * Unlike the lists above, this field has no initializer, so getOvwTrfRefL returns null until
     * setOvwTrfRefL is called. Check it for null before iterating.
     */
    private List<HCITariffRef> ovwTrfRefL;
    private String descr;
    private Integer mapDtlCntStyX;
    private Integer mapMrkCntStyX;
    private Integer wt;
    private Boolean meta;

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public HCILocationType getType() {
        return type;
    }

    public void setType(HCILocationType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameFormatted() {
        return nameFormatted;
    }

    public void setNameFormatted(String nameFormatted) {
        this.nameFormatted = nameFormatted;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public HCILocationState getState() {
        return state;
    }

    public void setState(HCILocationState state) {
        this.state = state;
    }

    public HCICoord getCrd() {
        return crd;
    }

    public void setCrd(HCICoord crd) {
        this.crd = crd;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public Integer getDur() {
        return dur;
    }

    public void setDur(Integer dur) {
        this.dur = dur;
    }

    public Integer getPCls() {
        return pCls;
    }

    public void setPCls(Integer pCls) {
        this.pCls = pCls;
    }

    public List<Integer> getPRefL() {
        return pRefL;
    }

    public void setPRefL(List<Integer> pRefL) {
        this.pRefL = pRefL;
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

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public List<HCIGrid> getGridL() {
        return gridL;
    }

    public void setGridL(List<HCIGrid> gridL) {
        this.gridL = gridL;
    }

    public List<HCILocation> getChildLocL() {
        return childLocL;
    }

    public void setChildLocL(List<HCILocation> childLocL) {
        this.childLocL = childLocL;
    }

    public HCIMcpData getMcpData() {
        return mcpData;
    }

    public void setMcpData(HCIMcpData mcpData) {
        this.mcpData = mcpData;
    }

    public HCILocationViewMode getVm() {
        return vm;
    }

    public void setVm(HCILocationViewMode vm) {
        this.vm = vm;
    }

    public Boolean getIsMainMast() {
        return isMainMast;
    }

    public void setIsMainMast(Boolean isMainMast) {
        this.isMainMast = isMainMast;
    }

    public Integer getMMastLocX() {
        return mMastLocX;
    }

    public void setMMastLocX(Integer mMastLocX) {
        this.mMastLocX = mMastLocX;
    }

    public Boolean getIsFavrbl() {
        return isFavrbl;
    }

    public void setIsFavrbl(Boolean isFavrbl) {
        this.isFavrbl = isFavrbl;
    }

    public Boolean getIsRoutable() {
        return isRoutable;
    }

    public void setIsRoutable(Boolean isRoutable) {
        this.isRoutable = isRoutable;
    }

    public Boolean getIsHstrbl() {
        return isHstrbl;
    }

    public void setIsHstrbl(Boolean isHstrbl) {
        this.isHstrbl = isHstrbl;
    }

    public HCITariffResult getTrfRes() {
        return trfRes;
    }

    public void setTrfRes(HCITariffResult trfRes) {
        this.trfRes = trfRes;
    }

    public List<HCITariffRef> getOvwTrfRefL() {
        return ovwTrfRefL;
    }

    public void setOvwTrfRefL(List<HCITariffRef> ovwTrfRefL) {
        this.ovwTrfRefL = ovwTrfRefL;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Integer getMapDtlCntStyX() {
        return mapDtlCntStyX;
    }

    public void setMapDtlCntStyX(Integer mapDtlCntStyX) {
        this.mapDtlCntStyX = mapDtlCntStyX;
    }

    public Integer getMapMrkCntStyX() {
        return mapMrkCntStyX;
    }

    public void setMapMrkCntStyX(Integer mapMrkCntStyX) {
        this.mapMrkCntStyX = mapMrkCntStyX;
    }

    public Integer getWt() {
        return wt;
    }

    public void setWt(Integer wt) {
        this.wt = wt;
    }

    public Boolean getMeta() {
        return meta;
    }

    public void setMeta(Boolean meta) {
        this.meta = meta;
    }
}
