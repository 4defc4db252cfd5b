/*
 * Gathers everything stored for one subscription: its id, user id, status and the baim flag. It
 * also has one slot for each of the five subscription kinds, its channels and the history of
 * pushed messages. The five kind slots mirror the five lists of HCIServiceResult_SubscrSearch and
 * start null. channels and eventHistory start as empty lists and are handed out by reference.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A stored subscription. */
public class HCISubscrDetails {
    private Integer subscrId;
    private String userId;
    private HCISubscrStatus status;
    /**
     * A primitive boolean, unlike the Boolean flags elsewhere, so it reads false when never set
     * and cannot express an absent value.
     */
    private boolean baim;
    /**
     * Nothing here ties the filled slot to another field, so a reader should test each of the five
     * slots for null rather than assume which kind is present.
     */
    private HCISubscrCon conSubscr;
    private HCISubscrIntvl intvlSubscr;
    private HCISubscrJourney jnySubscr;
    private HCISubscrStatistics statSubscr;
    private HCISubscrRSS rssSubscr;
    private List<HCISubscrChannel> channels = new ArrayList<>();
    private List<HCIHimMessage> eventHistory = new ArrayList<>();

    public Integer getSubscrId() {
        return subscrId;
    }

    public void setSubscrId(Integer subscrId) {
        this.subscrId = subscrId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public HCISubscrStatus getStatus() {
        return status;
    }

    public void setStatus(HCISubscrStatus status) {
        this.status = status;
    }

    public boolean getBaim() {
        return baim;
    }

    public void setBaim(boolean baim) {
        this.baim = baim;
    }

    public HCISubscrCon getConSubscr() {
        return conSubscr;
    }

    public void setConSubscr(HCISubscrCon conSubscr) {
        this.conSubscr = conSubscr;
    }

    public HCISubscrIntvl getIntvlSubscr() {
        return intvlSubscr;
    }

    public void setIntvlSubscr(HCISubscrIntvl intvlSubscr) {
        this.intvlSubscr = intvlSubscr;
    }

    public HCISubscrJourney getJnySubscr() {
        return jnySubscr;
    }

    public void setJnySubscr(HCISubscrJourney jnySubscr) {
        this.jnySubscr = jnySubscr;
    }

    public HCISubscrStatistics getStatSubscr() {
        return statSubscr;
    }

    public void setStatSubscr(HCISubscrStatistics statSubscr) {
        this.statSubscr = statSubscr;
    }

    public HCISubscrRSS getRssSubscr() {
        return rssSubscr;
    }

    public void setRssSubscr(HCISubscrRSS rssSubscr) {
        this.rssSubscr = rssSubscr;
    }

    public List<HCISubscrChannel> getChannels() {
        return channels;
    }

    /**
     * Replaces the list by reference; passing null makes getChannels return null instead of an
     * empty list.
     */
    public void setChannels(List<HCISubscrChannel> channels) {
        this.channels = channels;
    }

    /** The messages the server pushed for the subscription, each with the time it was sent (lModDate, lModTime). */
    public List<HCIHimMessage> getEventHistory() {
        return eventHistory;
    }

    public void setEventHistory(List<HCIHimMessage> eventHistory) {
        this.eventHistory = eventHistory;
    }
}
