package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A reference from a connection to a fare set, fare or ticket. */
public class HCITariffRef {
    private HCITariffRefType type;
    private Integer fareSetX;
    private Integer fareX;
    private Integer ticketX;

    public HCITariffRefType getType() {
        return type;
    }

    public void setType(HCITariffRefType type) {
        this.type = type;
    }

    public Integer getFareSetX() {
        return fareSetX;
    }

    public void setFareSetX(Integer fareSetX) {
        this.fareSetX = fareSetX;
    }

    public Integer getFareX() {
        return fareX;
    }

    public void setFareX(Integer fareX) {
        this.fareX = fareX;
    }

    public Integer getTicketX() {
        return ticketX;
    }

    public void setTicketX(Integer ticketX) {
        this.ticketX = ticketX;
    }
}
