package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A ticket of a fare. */
public class HCITariffTicket {
    private String name;
    private String desc;
    private String dtl;
    private HCITariffPrice price;
    private HCIExternalContent extCont;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDtl() {
        return dtl;
    }

    public void setDtl(String dtl) {
        this.dtl = dtl;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public void setPrice(HCITariffPrice price) {
        this.price = price;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }
}
