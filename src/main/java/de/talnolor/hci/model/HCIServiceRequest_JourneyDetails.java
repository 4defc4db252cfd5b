/*
 * Request data for one journey's details, named by jid and a date, and optionally narrowed by a
 * departure date and time and by two locations. Two Boolean flags select extra output; like the
 * other fields they start null, which keeps them apart from an explicit false.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Details of a journey. */
public class HCIServiceRequest_JourneyDetails extends HCIServiceRequest {
    private String jid;
    private String date;
    /**
     * dDate and dTime are plain strings; no date or time format is checked here.
     */
    private String dDate;
    private String dTime;
    private HCILocation dLoc;
    private HCILocation aLoc;
    /**
     * These field names begin with "get", so their accessors are getGetPolyline/setGetPolyline and
     * getGetPasslist/setGetPasslist; renaming a field changes the accessor names along with it.
     */
    private Boolean getPolyline;
    private Boolean getPasslist;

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

    public String getDDate() {
        return dDate;
    }

    public void setDDate(String dDate) {
        this.dDate = dDate;
    }

    public String getDTime() {
        return dTime;
    }

    public void setDTime(String dTime) {
        this.dTime = dTime;
    }

    public HCILocation getDLoc() {
        return dLoc;
    }

    public void setDLoc(HCILocation dLoc) {
        this.dLoc = dLoc;
    }

    public HCILocation getALoc() {
        return aLoc;
    }

    public void setALoc(HCILocation aLoc) {
        this.aLoc = aLoc;
    }

    public Boolean getGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    public Boolean getGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }
}
