/*
 * Holds eleven nullable strings describing a product, each set and read unchanged, with no
 * defaults and no link back to the HCIProduct that may carry it.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** Details of a product. */
public class HCIProductContext {
    private String name;
    /**
     * Named num here but number in HCIProduct, so code that copies between the two has to map the
     * names by hand.
     */
    private String num;
    private String line;
    private String lineId;
    private String matchId;
    /**
     * The three catOut strings are kept side by side; none is filled from another when it is null,
     * so a reader wanting any of them must try each.
     */
    private String catOut;
    private String catOutS;
    private String catOutL;
    private String catIn;
    private String catCode;
    /**
     * Like the other fields, null until a setter gives it a value.
     */
    private String admin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getCatOut() {
        return catOut;
    }

    public void setCatOut(String catOut) {
        this.catOut = catOut;
    }

    public String getCatOutS() {
        return catOutS;
    }

    public void setCatOutS(String catOutS) {
        this.catOutS = catOutS;
    }

    public String getCatOutL() {
        return catOutL;
    }

    public void setCatOutL(String catOutL) {
        this.catOutL = catOutL;
    }

    public String getCatIn() {
        return catIn;
    }

    public void setCatIn(String catIn) {
        this.catIn = catIn;
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }
}
