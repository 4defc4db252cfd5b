/*
 * Holds the tariff answer as a mutable bean: a status code string, fare sets, messages, info box
 * groups, a total price, five external-content parts, variants, a string field and booking data.
 * Getters return the stored objects and setters replace them, with no validation or copying.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Fare sets, info boxes and totals. */
public class HCITariffResult {
    /**
     * statusCode is a plain String, not an enum, so no value is rejected here.
     */
    private String statusCode;
    /**
     * fareSetL and msgL start as empty lists, while tariffInfoBoxGroupL and variantL start null.
     * Code that iterates over them must check the latter two for null.
     */
    private List<HCITariffFareSet> fareSetL = new ArrayList<>();
    private List<HCIMessage> msgL = new ArrayList<>();
    private List<HCITariffInfoBoxGroup> tariffInfoBoxGroupL;
    /**
     * totalPrice is a separate HCITariffPrice, not computed from the fare sets in this class; it
     * stays null until set.
     */
    private HCITariffPrice totalPrice;
    private HCIExternalContent extCont;
    private HCIExternalContent extContActionBar;
    private HCIExternalContent extContConSum;
    private HCIExternalContent extContOverview;
    private HCIExternalContent extContSticky;
    private List<HCITariffVariant> variantL;
    /**
     * addData is kept as an opaque string; this class does not parse it.
     */
    private String addData;
    private HCIBookingResult bkgData;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<HCITariffFareSet> getFareSetL() {
        return fareSetL;
    }

    /**
     * Stores the caller's list reference; null is accepted, and getFareSetL then returns null.
     */
    public void setFareSetL(List<HCITariffFareSet> fareSetL) {
        this.fareSetL = fareSetL;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCITariffInfoBoxGroup> getTariffInfoBoxGroupL() {
        return tariffInfoBoxGroupL;
    }

    public void setTariffInfoBoxGroupL(List<HCITariffInfoBoxGroup> tariffInfoBoxGroupL) {
        this.tariffInfoBoxGroupL = tariffInfoBoxGroupL;
    }

    public HCITariffPrice getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(HCITariffPrice totalPrice) {
        this.totalPrice = totalPrice;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }

    public HCIExternalContent getExtContActionBar() {
        return extContActionBar;
    }

    public void setExtContActionBar(HCIExternalContent extContActionBar) {
        this.extContActionBar = extContActionBar;
    }

    public HCIExternalContent getExtContConSum() {
        return extContConSum;
    }

    public void setExtContConSum(HCIExternalContent extContConSum) {
        this.extContConSum = extContConSum;
    }

    public HCIExternalContent getExtContOverview() {
        return extContOverview;
    }

    public void setExtContOverview(HCIExternalContent extContOverview) {
        this.extContOverview = extContOverview;
    }

    public HCIExternalContent getExtContSticky() {
        return extContSticky;
    }

    public void setExtContSticky(HCIExternalContent extContSticky) {
        this.extContSticky = extContSticky;
    }

    public List<HCITariffVariant> getVariantL() {
        return variantL;
    }

    public void setVariantL(List<HCITariffVariant> variantL) {
        this.variantL = variantL;
    }

    public String getAddData() {
        return addData;
    }

    public void setAddData(String addData) {
        this.addData = addData;
    }

    public HCIBookingResult getBkgData() {
        return bkgData;
    }

    public void setBkgData(HCIBookingResult bkgData) {
        this.bkgData = bkgData;
    }
}
