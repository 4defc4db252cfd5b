/*
 * Stores one remark's type, code, texts, link and three Integer fields, read and written with no
 * checks, so every field is null until set.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A remark (attribute, info text, web link). */
public class HCIRemark {
    private HCIRemarkType type;
    private String code;
    /**
     * Integer, so an unset priority is null, not zero; code sorting by it has to decide where
     * nulls go.
     */
    private Integer prio;
    private Integer icoX;
    /**
     * txtS and txtN are set apart from each other; neither is derived from the other, so either
     * can be null while the other holds text.
     */
    private String txtS;
    private String txtN;
    private String url;
    private Integer sIdx;

    public HCIRemarkType getType() {
        return type;
    }

    public void setType(HCIRemarkType type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public String getTxtS() {
        return txtS;
    }

    public void setTxtS(String txtS) {
        this.txtS = txtS;
    }

    public String getTxtN() {
        return txtN;
    }

    public void setTxtN(String txtN) {
        this.txtN = txtN;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSIdx() {
        return sIdx;
    }

    public void setSIdx(Integer sIdx) {
        this.sIdx = sIdx;
    }
}
