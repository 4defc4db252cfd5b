/*
 * Returns a user's subscriptions split into five lists by type: HCISubscrCon, HCISubscrIntvl,
 * HCISubscrJourney, HCISubscrStatistics and HCISubscrRSS. These match the five single slots of
 * HCISubscrDetails. It extends HCIServiceResult_Subscr, so it also carries the shared result
 * object, which starts as a new HCISubscrResult. Each list starts empty and is returned by
 * reference.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** The subscriptions of a user. */
public class HCIServiceResult_SubscrSearch extends HCIServiceResult_Subscr {
    /**
     * The generic types keep each kind in its own list; an empty list means no subscription of
     * that kind was set.
     */
    private List<HCISubscrCon> conSubscrL = new ArrayList<>();
    private List<HCISubscrIntvl> intvlSubscrL = new ArrayList<>();
    private List<HCISubscrJourney> jnySubscrL = new ArrayList<>();
    private List<HCISubscrStatistics> statSubscrL = new ArrayList<>();
    private List<HCISubscrRSS> rssSubscrL = new ArrayList<>();

    public List<HCISubscrCon> getConSubscrL() {
        return conSubscrL;
    }

    public void setConSubscrL(List<HCISubscrCon> conSubscrL) {
        this.conSubscrL = conSubscrL;
    }

    public List<HCISubscrIntvl> getIntvlSubscrL() {
        return intvlSubscrL;
    }

    public void setIntvlSubscrL(List<HCISubscrIntvl> intvlSubscrL) {
        this.intvlSubscrL = intvlSubscrL;
    }

    public List<HCISubscrJourney> getJnySubscrL() {
        return jnySubscrL;
    }

    public void setJnySubscrL(List<HCISubscrJourney> jnySubscrL) {
        this.jnySubscrL = jnySubscrL;
    }

    public List<HCISubscrStatistics> getStatSubscrL() {
        return statSubscrL;
    }

    public void setStatSubscrL(List<HCISubscrStatistics> statSubscrL) {
        this.statSubscrL = statSubscrL;
    }

    public List<HCISubscrRSS> getRssSubscrL() {
        return rssSubscrL;
    }

    public void setRssSubscrL(List<HCISubscrRSS> rssSubscrL) {
        this.rssSubscrL = rssSubscrL;
    }
}
