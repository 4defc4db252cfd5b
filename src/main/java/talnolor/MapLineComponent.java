/*
 * Holds the style and geometry of one map line and mirrors changes onto its drawn overlay when one
 * exists. The constructor copies the line's points, takes its foreground color as line color and
 * background color as outline color, and turns the outline on. While internalShape is null only
 * the local fields change; once set, most setters also write onto it, and color, outline color,
 * outline width and width also refresh it. markInvalid and remove both just drop the overlay
 * reference.
 */
package talnolor;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.MapLine;
import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.marker.MapShapeComponent;

import java.util.List;

public class MapLineComponent implements MapOverlayProvider, MapShapeComponent {

    public int color;
    public int outlineColor;
    public boolean hasOutline;
    public float outlineWidth = 9f;
    public String id;
    public float width = 7f;
    public float zIndex = 0f;
    public boolean visible = true;

    public ShapeStyle style;

    /**
     * The drawn overlay for this line; null until one is attached and again after markInvalid or
     * remove.
     */
    public ShapeOverlay internalShape;
    public List<GeoPoint> points;

    public final MapComponent mapComponent;

    public MapLineComponent(MapLine line, MapComponent mapComponent) {
        this.mapComponent = mapComponent;
        this.internalShape = null;
        this.points = line.getLineAsList();
        this.color = line.getColorFg();
        this.hasOutline = true;
        this.outlineColor = line.getColorBg();
        // The id is the decimal text of the point list's hashCode, so two lines with equal point
        // lists get the same id.
        this.id = this.points.hashCode() + "";
    }

    @Override
    public MapOverlay getInternalShape() {
        return this.internalShape;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean getHasOutline() {
        return this.hasOutline;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public int getOutlineColor() {
        return outlineColor;
    }

    @Override
    public float getOutlineWidth() {
        return outlineWidth;
    }

    @Override
    public float getOutlineZIndex() {
        // Fixed at -1 whatever setOutlineZIndex is given, since that setter stores nothing.
        return -1;
    }

    @Override
    public ShapeStyle getStyle() {
        return this.style;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void markInvalid() {
        this.internalShape = null;
    }

    @Override
    public void remove() {
        this.internalShape = null;
    }


    @Override
    public void setColor(int color) {
        this.color = color;
        if(this.internalShape != null) {
            this.internalShape.color = color;
            this.internalShape.refresh();
        }
    }

    @Override
    public void setHasOutline(boolean hasOutline) {
        // Only the field changes; an existing overlay is neither updated nor refreshed.
        this.hasOutline = hasOutline;
    }

    @Override
    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        if(this.internalShape != null) {
            this.internalShape.outlineColor = outlineColor;
            this.internalShape.refresh();
        }
    }

    @Override
    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        if(this.internalShape != null) {
            this.internalShape.outlineWidth = outlineWidth;
            this.internalShape.refresh();
        }
    }

    @Override
    public void setOutlineZIndex(float outlineZIndex) {

    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;

        if(this.internalShape != null) {
            // The style goes through applyStyle with no separate refresh call.
            this.internalShape.applyStyle(this.style);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if(this.internalShape != null) {
            // Visibility is copied to the overlay without a refresh, unlike color and widths;
            // setZIndex below works the same way.
            this.internalShape.visible = visible;
        }
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
        if (this.internalShape != null) {
            this.internalShape.width = width;
            this.internalShape.refresh();
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if(this.internalShape != null ) {
            this.internalShape.zIndex = this.zIndex;
        }
    }
}
