/*
 * Stores a message type, seven nullable Integer fields, a Long sort key and a tag list, each set
 * and read as given with no checks or derived values.
 */
package de.talnolor.hci.model;

import java.util.ArrayList;
import java.util.List;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A reference to a message of the common tables. */
public class HCIMessage {
    /**
     * The type is not tied to which of remX, himX or trfMsgX is filled; setting one leaves the
     * others as they were.
     */
    private HCIMessageType type;
    private Integer remX;
    private Integer himX;
    private Integer trfMsgX;
    private Integer fLocX;
    private Integer tLocX;
    private Integer fIdx;
    private Integer tIdx;
    /**
     * Long, unlike the Integer fields, so it takes values beyond the int range; it is null until
     * set.
     */
    private Long sort;
    /**
     * Starts as an empty mutable list, so callers can add tags without a null check; the getter
     * hands out this same list, and passing null to the setter makes it null again.
     */
    private List<HCIMessageTagType> tagL = new ArrayList<>();

    public HCIMessageType getType() {
        return type;
    }

    public void setType(HCIMessageType type) {
        this.type = type;
    }

    public Integer getRemX() {
        return remX;
    }

    public void setRemX(Integer remX) {
        this.remX = remX;
    }

    public Integer getHimX() {
        return himX;
    }

    public void setHimX(Integer himX) {
        this.himX = himX;
    }

    public Integer getTrfMsgX() {
        return trfMsgX;
    }

    public void setTrfMsgX(Integer trfMsgX) {
        this.trfMsgX = trfMsgX;
    }

    public Integer getFLocX() {
        return fLocX;
    }

    public void setFLocX(Integer fLocX) {
        this.fLocX = fLocX;
    }

    public Integer getTLocX() {
        return tLocX;
    }

    public void setTLocX(Integer tLocX) {
        this.tLocX = tLocX;
    }

    public Integer getFIdx() {
        return fIdx;
    }

    public void setFIdx(Integer fIdx) {
        this.fIdx = fIdx;
    }

    public Integer getTIdx() {
        return tIdx;
    }

    public void setTIdx(Integer tIdx) {
        this.tIdx = tIdx;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public List<HCIMessageTagType> getTagL() {
        return tagL;
    }

    public void setTagL(List<HCIMessageTagType> tagL) {
        this.tagL = tagL;
    }
}
