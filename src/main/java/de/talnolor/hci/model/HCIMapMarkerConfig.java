package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** How markers show from a zoom level on. */
public class HCIMapMarkerConfig {
    private Integer minZoom = 0;
    private HCIIconSize icoSize;
    private HCIMapOverlayType ovlType;
    private HCIMapClusterMode cluMode;
    private Integer cluIcoX;

    public Integer getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(Integer minZoom) {
        this.minZoom = minZoom;
    }

    public HCIIconSize getIcoSize() {
        return icoSize;
    }

    public void setIcoSize(HCIIconSize icoSize) {
        this.icoSize = icoSize;
    }

    public HCIMapOverlayType getOvlType() {
        return ovlType;
    }

    public void setOvlType(HCIMapOverlayType ovlType) {
        this.ovlType = ovlType;
    }

    public HCIMapClusterMode getCluMode() {
        return cluMode;
    }

    public void setCluMode(HCIMapClusterMode cluMode) {
        this.cluMode = cluMode;
    }

    public Integer getCluIcoX() {
        return cluIcoX;
    }

    public void setCluIcoX(Integer cluIcoX) {
        this.cluIcoX = cluIcoX;
    }
}
