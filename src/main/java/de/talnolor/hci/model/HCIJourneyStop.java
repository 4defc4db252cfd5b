/*
 * Holds one stop of a journey as a mutable bean whose fields mostly come in pairs with a and d
 * prefixes, plus S and R variants for times and platforms. Each accessor reads or replaces its
 * field directly. The only non-null starting values are msgL (empty) and the primitive flags
 * (false).
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A stop of a journey: times, platforms and flags for arrival and departure. */
public class HCIJourneyStop {
    private Integer locX;
    private Integer idx;
    private Integer aLocX;
    private Integer dLocX;
    private Integer dProdX;
    /**
     * The times are raw strings, with S and R variants kept side by side. Nothing here parses or
     * compares them, and either variant may be null independently of the other.
     */
    private String aTimeS;
    private String aTimeR;
    private String dTimeS;
    private String dTimeR;
    /**
     * The offsets are Integer and stored apart from the time strings. Null means unset, and
     * applying an offset to a time is left to callers.
     */
    private Integer aTZOffset;
    private Integer dTZOffset;
    /**
     * The four HCIPlatform fields are set independently, and the setters store the given object
     * itself. A shared instance therefore changes in every place it is used.
     */
    private HCIPlatform aPltfS;
    private HCIPlatform aPltfR;
    private HCIPlatform dPltfS;
    private HCIPlatform dPltfR;
    /**
     * aPlatfCh through dHide are primitive booleans, so each reads false until set and is never
     * null.
     */
    private boolean aPlatfCh;
    private boolean dPlatfCh;
    private boolean aCncl;
    private boolean dCncl;
    private boolean aHide;
    private boolean dHide;
    /**
     * aOutR and dInR are Boolean instead, so they can be null. Unboxing either while it is null
     * throws NullPointerException.
     */
    private Boolean aOutR;
    private Boolean dInR;
    private Integer aIconRX;
    private Integer dIconRX;
    /**
     * isAdd is also primitive and reads false until set.
     */
    private boolean isAdd;
    /**
     * The only list field. It starts empty, and getMsgL returns the list itself, so callers adding
     * to it change this stop.
     */
    private List<HCIMessage> msgL = new ArrayList<>();
    private String dDirTxt;
    /**
     * type is a plain String, not an enum, so any value is stored without a check.
     */
    private String type;

    public Integer getLocX() {
        return locX;
    }

    public void setLocX(Integer locX) {
        this.locX = locX;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public Integer getALocX() {
        return aLocX;
    }

    public void setALocX(Integer aLocX) {
        this.aLocX = aLocX;
    }

    public Integer getDLocX() {
        return dLocX;
    }

    public void setDLocX(Integer dLocX) {
        this.dLocX = dLocX;
    }

    public Integer getDProdX() {
        return dProdX;
    }

    public void setDProdX(Integer dProdX) {
        this.dProdX = dProdX;
    }

    public String getATimeS() {
        return aTimeS;
    }

    public void setATimeS(String aTimeS) {
        this.aTimeS = aTimeS;
    }

    public String getATimeR() {
        return aTimeR;
    }

    public void setATimeR(String aTimeR) {
        this.aTimeR = aTimeR;
    }

    public String getDTimeS() {
        return dTimeS;
    }

    public void setDTimeS(String dTimeS) {
        this.dTimeS = dTimeS;
    }

    public String getDTimeR() {
        return dTimeR;
    }

    public void setDTimeR(String dTimeR) {
        this.dTimeR = dTimeR;
    }

    public Integer getATZOffset() {
        return aTZOffset;
    }

    public void setATZOffset(Integer aTZOffset) {
        this.aTZOffset = aTZOffset;
    }

    public Integer getDTZOffset() {
        return dTZOffset;
    }

    public void setDTZOffset(Integer dTZOffset) {
        this.dTZOffset = dTZOffset;
    }

    public HCIPlatform getAPltfS() {
        return aPltfS;
    }

    public void setAPltfS(HCIPlatform aPltfS) {
        this.aPltfS = aPltfS;
    }

    public HCIPlatform getAPltfR() {
        return aPltfR;
    }

    public void setAPltfR(HCIPlatform aPltfR) {
        this.aPltfR = aPltfR;
    }

    public HCIPlatform getDPltfS() {
        return dPltfS;
    }

    public void setDPltfS(HCIPlatform dPltfS) {
        this.dPltfS = dPltfS;
    }

    public HCIPlatform getDPltfR() {
        return dPltfR;
    }

    public void setDPltfR(HCIPlatform dPltfR) {
        this.dPltfR = dPltfR;
    }

    public boolean getAPlatfCh() {
        return aPlatfCh;
    }

    public void setAPlatfCh(boolean aPlatfCh) {
        this.aPlatfCh = aPlatfCh;
    }

    public boolean getDPlatfCh() {
        return dPlatfCh;
    }

    public void setDPlatfCh(boolean dPlatfCh) {
        this.dPlatfCh = dPlatfCh;
    }

    public boolean getACncl() {
        return aCncl;
    }

    public void setACncl(boolean aCncl) {
        this.aCncl = aCncl;
    }

    public boolean getDCncl() {
        return dCncl;
    }

    public void setDCncl(boolean dCncl) {
        this.dCncl = dCncl;
    }

    public boolean getAHide() {
        return aHide;
    }

    public void setAHide(boolean aHide) {
        this.aHide = aHide;
    }

    public boolean getDHide() {
        return dHide;
    }

    public void setDHide(boolean dHide) {
        this.dHide = dHide;
    }

    public Boolean getAOutR() {
        return aOutR;
    }

    public void setAOutR(Boolean aOutR) {
        this.aOutR = aOutR;
    }

    public Boolean getDInR() {
        return dInR;
    }

    public void setDInR(Boolean dInR) {
        this.dInR = dInR;
    }

    public Integer getAIconRX() {
        return aIconRX;
    }

    public void setAIconRX(Integer aIconRX) {
        this.aIconRX = aIconRX;
    }

    public Integer getDIconRX() {
        return dIconRX;
    }

    public void setDIconRX(Integer dIconRX) {
        this.dIconRX = dIconRX;
    }

    public boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public String getDDirTxt() {
        return dDirTxt;
    }

    public void setDDirTxt(String dDirTxt) {
        this.dDirTxt = dDirTxt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
