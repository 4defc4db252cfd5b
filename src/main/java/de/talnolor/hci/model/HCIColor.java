package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
/** A colour of an icon (r, g, b, a). */
public class HCIColor {
    private Integer r;
    private Integer g;
    private Integer b;
    private Integer a;

    public Integer getR() {
        return r;
    }

    public void setR(Integer r) {
        this.r = r;
    }

    public Integer getG() {
        return g;
    }

    public void setG(Integer g) {
        this.g = g;
    }

    public Integer getB() {
        return b;
    }

    public void setB(Integer b) {
        this.b = b;
    }

    public Integer getA() {
        return a;
    }

    public void setA(Integer a) {
        this.a = a;
    }

    /** The colour as an Android colour int (ARGB); a missing part counts 0, a missing alpha 255. */
    public int toColorInt() {
        return ((a == null ? 255 : a) << 24) | ((r == null ? 0 : r) << 16) | ((g == null ? 0 : g) << 8) | (b == null ? 0 : b);
    }

    @Override
    public String toString() {
        return String.format("#%08x", toColorInt());
    }
}
