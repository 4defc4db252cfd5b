/*
 * Holds one journey record as a mutable bean of scalar fields, nested stop objects and lists, each
 * read and replaced through plain accessors without validation. A few fields have non-null
 * starting values: isRchbl starts true, isCncl false and proc 0, and all five lists start empty. A
 * record built without those values therefore still reports them. The remaining object fields
 * start null, and the primitive fields start false or 0.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A journey (vehicle run) with its stops. */
public class HCIJourney {
    private String jid;
    private String date;
    private Integer prodX;
    private String dirTxt;
    private String dirFlg;
    private String status;
    /**
     * Starts true rather than null, so an instance whose value is never set reports true.
     * setIsRchbl(null) still replaces it with null.
     */
    private Boolean isRchbl = true;
    /**
     * Starts false, while isPartCncl below has no initializer and reads null until set. The two
     * flags therefore differ in what an unset value looks like.
     */
    private Boolean isCncl = false;
    private Boolean isPartCncl;
    /**
     * A primitive boolean, false until set. Unlike the Boolean flags above it cannot be null, so
     * an absent value and an explicit false cannot be told apart.
     */
    private boolean approxDelay;
    /**
     * stbStop, lPassSt and lPassStRT are single HCIJourneyStop references held apart from stopL.
     * Nothing here keeps them in step with the entries of that list.
     */
    private HCIJourneyStop stbStop;
    /**
     * getStopL returns this list itself, not a copy, so adding through it changes the journey.
     * setStopL replaces the reference and accepts null, after which code iterating the getter's
     * result fails.
     */
    private List<HCIJourneyStop> stopL = new ArrayList<>();
    private HCIJourneyStop lPassSt;
    private HCIJourneyStop lPassStRT;
    /**
     * Starts at 0 while procRT starts null, so proc reads a number unless it is explicitly set to
     * null.
     */
    private Integer proc = 0;
    private Integer procRT;
    private HCICoord pos;
    private Integer dirGeo;
    private HCIPolylineGroup polyG;
    /**
     * msgL, remL, himL and sDaysL behave like stopL: they start empty and are exposed by
     * reference.
     */
    private List<HCIMessage> msgL = new ArrayList<>();
    private List<HCIJourneyRemark> remL = new ArrayList<>();
    private List<HCIJourneyHimMsg> himL = new ArrayList<>();
    private List<HCIServiceDays> sDaysL = new ArrayList<>();
    private String ctxRecon;
    private String subscr;
    private Integer chgDurR;
    private String durS;
    private Boolean isBase;
    private String trainStartDate;
    private Integer dist;
    /**
     * chRatingSoll and chRatingRT are primitive ints and read 0 until set. A real 0 and an absent
     * value look the same.
     */
    private int chRatingSoll;
    private int chRatingRT;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getProdX() {
        return prodX;
    }

    public void setProdX(Integer prodX) {
        this.prodX = prodX;
    }

    public String getDirTxt() {
        return dirTxt;
    }

    public void setDirTxt(String dirTxt) {
        this.dirTxt = dirTxt;
    }

    public String getDirFlg() {
        return dirFlg;
    }

    public void setDirFlg(String dirFlg) {
        this.dirFlg = dirFlg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsRchbl() {
        return isRchbl;
    }

    public void setIsRchbl(Boolean isRchbl) {
        this.isRchbl = isRchbl;
    }

    public Boolean getIsCncl() {
        return isCncl;
    }

    public void setIsCncl(Boolean isCncl) {
        this.isCncl = isCncl;
    }

    public Boolean getIsPartCncl() {
        return isPartCncl;
    }

    public void setIsPartCncl(Boolean isPartCncl) {
        this.isPartCncl = isPartCncl;
    }

    public boolean getApproxDelay() {
        return approxDelay;
    }

    public void setApproxDelay(boolean approxDelay) {
        this.approxDelay = approxDelay;
    }

    public HCIJourneyStop getStbStop() {
        return stbStop;
    }

    public void setStbStop(HCIJourneyStop stbStop) {
        this.stbStop = stbStop;
    }

    public List<HCIJourneyStop> getStopL() {
        return stopL;
    }

    public void setStopL(List<HCIJourneyStop> stopL) {
        this.stopL = stopL;
    }

    public HCIJourneyStop getLPassSt() {
        return lPassSt;
    }

    public void setLPassSt(HCIJourneyStop lPassSt) {
        this.lPassSt = lPassSt;
    }

    public HCIJourneyStop getLPassStRT() {
        return lPassStRT;
    }

    public void setLPassStRT(HCIJourneyStop lPassStRT) {
        this.lPassStRT = lPassStRT;
    }

    public Integer getProc() {
        return proc;
    }

    public void setProc(Integer proc) {
        this.proc = proc;
    }

    public Integer getProcRT() {
        return procRT;
    }

    public void setProcRT(Integer procRT) {
        this.procRT = procRT;
    }

    public HCICoord getPos() {
        return pos;
    }

    public void setPos(HCICoord pos) {
        this.pos = pos;
    }

    public Integer getDirGeo() {
        return dirGeo;
    }

    public void setDirGeo(Integer dirGeo) {
        this.dirGeo = dirGeo;
    }

    public HCIPolylineGroup getPolyG() {
        return polyG;
    }

    public void setPolyG(HCIPolylineGroup polyG) {
        this.polyG = polyG;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCIJourneyRemark> getRemL() {
        return remL;
    }

    public void setRemL(List<HCIJourneyRemark> remL) {
        this.remL = remL;
    }

    public List<HCIJourneyHimMsg> getHimL() {
        return himL;
    }

    public void setHimL(List<HCIJourneyHimMsg> himL) {
        this.himL = himL;
    }

    public List<HCIServiceDays> getSDaysL() {
        return sDaysL;
    }

    public void setSDaysL(List<HCIServiceDays> sDaysL) {
        this.sDaysL = sDaysL;
    }

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public String getSubscr() {
        return subscr;
    }

    public void setSubscr(String subscr) {
        this.subscr = subscr;
    }

    public Integer getChgDurR() {
        return chgDurR;
    }

    public void setChgDurR(Integer chgDurR) {
        this.chgDurR = chgDurR;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public Boolean getIsBase() {
        return isBase;
    }

    public void setIsBase(Boolean isBase) {
        this.isBase = isBase;
    }

    public String getTrainStartDate() {
        return trainStartDate;
    }

    public void setTrainStartDate(String trainStartDate) {
        this.trainStartDate = trainStartDate;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public int getChRatingSoll() {
        return chRatingSoll;
    }

    public void setChRatingSoll(int chRatingSoll) {
        this.chRatingSoll = chRatingSoll;
    }

    public int getChRatingRT() {
        return chRatingRT;
    }

    public void setChRatingRT(int chRatingRT) {
        this.chRatingRT = chRatingRT;
    }
}
