package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** An amount and currency. */
public class HCIFarePrice {
    private Integer amt;
    private String cur;

    public Integer getAmt() {
        return amt;
    }

    public void setAmt(Integer amt) {
        this.amt = amt;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }
}
