/*
 * Holds one connection as a mutable bean: departure and arrival stops, the list of sections that
 * make it up, messages, tariff data, reconstruction data, subscription and reservation state, and
 * error information. The sections in secL are HCIConSection objects, which may themselves hold
 * child sections. Every field goes through plain getters and setters that neither check nor
 * convert values, so the object holds exactly what was put into it.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A connection made of sections. */
public class HCIConnection {
    /**
     * cid, date, dur and durS are kept as raw strings. Nothing in this class parses or validates
     * them.
     */
    private String cid;
    private String date;
    private String dur;
    private String durS;
    /**
     * chg is a boxed Integer with no default, so an unset chg stays null.
     */
    private Integer chg;
    /**
     * dist and useableTime start at 0, so an unset value reads as 0 and cannot be told apart from
     * a real 0. Because they are boxed, a setter call can still make them null.
     */
    private Integer dist = 0;
    private Integer useableTime = 0;
    private HCIServiceDays sDays;
    private HCIJourneyStop dep;
    private HCIJourneyStop arr;
    /**
     * secL and msgL start as empty lists, and their getters return those same live lists, so
     * adding to them changes this connection.
     */
    private List<HCIConSection> secL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private HCITariffResult trfRes;
    /**
     * ovwTrfRefL has no default and stays null until set, unlike secL and msgL. A reader must
     * check it for null before iterating.
     */
    private List<HCITariffRef> ovwTrfRefL;
    private String ctxRecon;
    private HCIReconstruction recon;
    private String cksum;
    /**
     * The three booleans are primitives: false by default and never null. Their getters use get
     * rather than is as the prefix.
     */
    private boolean showARSLink;
    private boolean hasAlt;
    private boolean isAlt;
    /**
     * badSecRefX is a boxed Integer with no default, so it is null unless set.
     */
    private Integer badSecRefX;
    private HCISubscrState intvlSubscr;
    private HCISubscrState conSubscr;
    private HCIConnectionError err;
    /**
     * resState starts at HCIReservationState.N, so a connection reports that state until it is set
     * otherwise. Passing null to the setter removes this default.
     */
    private HCIReservationState resState = HCIReservationState.N;
    private Integer sotRating;
    private HCIEco eco;

    /**
     * The getters return field values unchanged, and list getters return the stored list itself
     * rather than a copy.
     */
    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getDurS() {
        return durS;
    }

    public void setDurS(String durS) {
        this.durS = durS;
    }

    public Integer getChg() {
        return chg;
    }

    public void setChg(Integer chg) {
        this.chg = chg;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public Integer getUseableTime() {
        return useableTime;
    }

    public void setUseableTime(Integer useableTime) {
        this.useableTime = useableTime;
    }

    public HCIServiceDays getSDays() {
        return sDays;
    }

    public void setSDays(HCIServiceDays sDays) {
        this.sDays = sDays;
    }

    public HCIJourneyStop getDep() {
        return dep;
    }

    public void setDep(HCIJourneyStop dep) {
        this.dep = dep;
    }

    public HCIJourneyStop getArr() {
        return arr;
    }

    public void setArr(HCIJourneyStop arr) {
        this.arr = arr;
    }

    public List<HCIConSection> getSecL() {
        return secL;
    }

    public void setSecL(List<HCIConSection> secL) {
        this.secL = secL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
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

    public String getCtxRecon() {
        return ctxRecon;
    }

    public void setCtxRecon(String ctxRecon) {
        this.ctxRecon = ctxRecon;
    }

    public HCIReconstruction getRecon() {
        return recon;
    }

    public void setRecon(HCIReconstruction recon) {
        this.recon = recon;
    }

    public String getCksum() {
        return cksum;
    }

    public void setCksum(String cksum) {
        this.cksum = cksum;
    }

    public boolean getShowARSLink() {
        return showARSLink;
    }

    public void setShowARSLink(boolean showARSLink) {
        this.showARSLink = showARSLink;
    }

    public boolean getHasAlt() {
        return hasAlt;
    }

    public void setHasAlt(boolean hasAlt) {
        this.hasAlt = hasAlt;
    }

    public boolean getIsAlt() {
        return isAlt;
    }

    public void setIsAlt(boolean isAlt) {
        this.isAlt = isAlt;
    }

    public Integer getBadSecRefX() {
        return badSecRefX;
    }

    public void setBadSecRefX(Integer badSecRefX) {
        this.badSecRefX = badSecRefX;
    }

    public HCISubscrState getIntvlSubscr() {
        return intvlSubscr;
    }

    public void setIntvlSubscr(HCISubscrState intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    public HCISubscrState getConSubscr() {
        return conSubscr;
    }

    public void setConSubscr(HCISubscrState conSubscr) {
        this.conSubscr = conSubscr;
    }

    public HCIConnectionError getErr() {
        return err;
    }

    public void setErr(HCIConnectionError err) {
        this.err = err;
    }

    public HCIReservationState getResState() {
        return resState;
    }

    public void setResState(HCIReservationState resState) {
        // The setter accepts any value including null, with no check against the default given
        // above.
        this.resState = resState;
    }

    public Integer getSotRating() {
        return sotRating;
    }

    public void setSotRating(Integer sotRating) {
        this.sotRating = sotRating;
    }

    public HCIEco getEco() {
        return eco;
    }

    public void setEco(HCIEco eco) {
        this.eco = eco;
    }
}
