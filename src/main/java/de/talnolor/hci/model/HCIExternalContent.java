package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** External content (text, links) attached to a result item. */
public class HCIExternalContent {
    private String text;
    private String content;
    private String type;
    private Integer icoX;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }
}
