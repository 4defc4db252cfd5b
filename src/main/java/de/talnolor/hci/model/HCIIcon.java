/*
 * Describes one icon as a mutable bean whose nine fields are read and replaced through plain
 * accessors, with no defaults and no checks.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** An icon: resource name, colours, texts and shape. */
public class HCIIcon {
    private String res;
    private String txt;
    private String txtS;
    /**
     * fg, bg and brd each hold an HCIColor reference, and the setters store the given object
     * itself. An instance shared between fields or icons therefore shows any later change to it
     * everywhere.
     */
    private HCIColor fg;
    private HCIColor bg;
    private HCIColor brd;
    /**
     * zIdx is Integer, so it is null until set and distinct from 0.
     */
    private Integer zIdx;
    /**
     * shp holds an HCIIconShape constant. Building one from text through HCIIconShape.fromValue
     * throws IllegalArgumentException for any name other than R, C or U.
     */
    private HCIIconShape shp;
    private String shpRes;

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getTxtS() {
        return txtS;
    }

    public void setTxtS(String txtS) {
        this.txtS = txtS;
    }

    public HCIColor getFg() {
        return fg;
    }

    public void setFg(HCIColor fg) {
        this.fg = fg;
    }

    public HCIColor getBg() {
        return bg;
    }

    public void setBg(HCIColor bg) {
        this.bg = bg;
    }

    public HCIColor getBrd() {
        return brd;
    }

    public void setBrd(HCIColor brd) {
        this.brd = brd;
    }

    public Integer getZIdx() {
        return zIdx;
    }

    public void setZIdx(Integer zIdx) {
        this.zIdx = zIdx;
    }

    public HCIIconShape getShp() {
        return shp;
    }

    public void setShp(HCIIconShape shp) {
        this.shp = shp;
    }

    public String getShpRes() {
        return shpRes;
    }

    public void setShpRes(String shpRes) {
        this.shpRes = shpRes;
    }
}
