/*
 * Reads stroke, fill, z-index and marker settings from a JSON style object into nullable values
 * for ShapeStyle. A null style leaves every value null except the icon name, which then falls back
 * to resName.
 */
package talnolor;

import android.graphics.Color;

import de.talnolor.utils.CoreUtilsKt;

import org.json.JSONObject;

public final class StyleProperties implements ShapeStyle {

    public final Integer strokeColor;
    public final Double strokeOpacity;
    public final Integer strokeWidth;
    public final Double fillOpacity;
    public final Integer fillColor;
    public final Integer zIndex;
    public String iconResName;

    public StyleProperties(JSONObject style, String resName) {
        strokeWidth = style == null ? null : CoreUtilsKt.getIntOrNull(style, "stroke-width");
        Integer strokeCol = null;
        if (style != null) {
            // optString gives an empty string for a missing key, and that is mapped to null. Any
            // other text goes to Color.parseColor, which throws IllegalArgumentException for a
            // colour it cannot read.
            String strCol = style.optString("stroke");
            if (strCol != null) {
                if (strCol.length() == 0) {
                    strCol = null;
                }
                if (strCol != null) {
                    strokeCol = Color.parseColor(strCol);
                }
            }
        }
        strokeColor = strokeCol;
        strokeOpacity = style == null ? null : CoreUtilsKt.getDoubleOrNull(style, "stroke-opacity");
        Integer fillColor = null;
        if (style != null) {
            // Fill colour follows the same rule as the stroke colour above.
            String strCol = style.optString("fill");
            if (strCol != null) {
                if (strCol.length() == 0) {
                    strCol = null;
                }
                if (strCol != null) {
                    fillColor = Color.parseColor(strCol);
                }
            }
        }
        this.fillColor = fillColor;
        fillOpacity = style == null ? null : CoreUtilsKt.getDoubleOrNull(style, "fill-opacity");
        zIndex = style == null ? null : CoreUtilsKt.getIntOrNull(style, "z-index");

        // A "marker-symbol" value wins. Otherwise the resName argument is used, which may itself
        // be null.
        String resID = style == null ? null : CoreUtilsKt.getStringOrNull(style, "marker-symbol");
        if (resID != null) {
            iconResName = resID;
        } else {
            iconResName = resName;
        }
    }

    @Override
    public Integer getStrokeColor() {
        return strokeColor;
    }

    @Override
    public Double getStrokeOpacity() {
        return strokeOpacity;
    }

    @Override
    public Integer getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public Double getFillOpacity() {
        return fillOpacity;
    }

    @Override
    public Integer getFillColor() {
        return fillColor;
    }

    @Override
    public Integer getZIndex() {
        return zIndex;
    }

    @Override
    public String getIconResName() {
        return iconResName;
    }

}
