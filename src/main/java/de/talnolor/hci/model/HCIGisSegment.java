package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A segment of a route. */
public class HCIGisSegment {
    private String name;
    private Integer dist;
    private String manTx;
    private Integer icoX;
    private Integer polyS;
    private Integer polyE;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDist() {
        return dist;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public String getManTx() {
        return manTx;
    }

    public void setManTx(String manTx) {
        this.manTx = manTx;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public Integer getPolyS() {
        return polyS;
    }

    public void setPolyS(Integer polyS) {
        this.polyS = polyS;
    }

    public Integer getPolyE() {
        return polyE;
    }

    public void setPolyE(Integer polyE) {
        this.polyE = polyE;
    }
}
