/*
 * Holds the points of a line and its two colors, fixed at construction, plus drawing settings a
 * renderer reads and may change: width, stroke style, z-index and highlight. The settings start as
 * 0, solid stroked, 0 and false. Equality and hash use only the points and the colors.
 */
package de.talnolor.maps;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.GeoPoint;

/**
 * A line along points on the map, e.g. the route of a journey, drawn in the foreground color over
 * an outline in the background color.
 */
public class MapLine implements MapShape {

    private final List<GeoPoint> points;
    private final int colorBg;
    private final int colorFg;
    private float width;
    private ShapeStyle style = ShapeStyle.SOLID_STROKED;
    private int zIndex;
    private boolean highlight;

    public MapLine(List<GeoPoint> points, int colorBg, int colorFg) {
        // The caller's list is copied, so later changes to it do not move this line; the getter
        // hands out this copy itself.
        this.points = new ArrayList<>(points);
        this.colorBg = colorBg;
        this.colorFg = colorFg;
    }

    /** The points of the line, in order. */
    public List<GeoPoint> getLineAsList() {
        return points;
    }

    @Override
    public int getColorBg() {
        return colorBg;
    }

    @Override
    public int getColorFg() {
        return colorFg;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public ShapeStyle getStyle() {
        return style;
    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public boolean getHighlight() {
        return highlight;
    }

    @Override
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MapLine)) return false;
        MapLine other = (MapLine) o;
        // Width, style, z-index and highlight are left out, so two lines with the same points and
        // colors are equal even if drawn differently.
        return colorBg == other.colorBg && colorFg == other.colorFg && points.equals(other.points);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal lines always get equal hashes.
        return (points.hashCode() * 31 + colorBg) * 31 + colorFg;
    }
}
