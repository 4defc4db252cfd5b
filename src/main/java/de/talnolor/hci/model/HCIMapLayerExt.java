/*
 * Holds seven nullable values of one map layer, each read and written through a plain getter and
 * setter pair with no checks or defaults.
 */
package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A map layer the server offers. */
public class HCIMapLayerExt {
    private String id;
    private String name;
    /**
     * Integer rather than int, so a value left out stays null instead of becoming zero.
     */
    private Integer icoX;
    private String type;
    private String url;
    /**
     * Nothing here checks that minZoom is at most maxZoom, and either bound may be null on its
     * own.
     */
    private Integer minZoom;
    private Integer maxZoom;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(Integer minZoom) {
        this.minZoom = minZoom;
    }

    public Integer getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(Integer maxZoom) {
        this.maxZoom = maxZoom;
    }
}
