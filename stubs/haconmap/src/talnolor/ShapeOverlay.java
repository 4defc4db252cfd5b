/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.List;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.ShapeStyle;

/**
 * Stand-in renderer: a line through the given points, drawn with an outline below it when the
 * outline width is above 0.
 */
public class ShapeOverlay extends MapOverlay {

    public final List<GeoPoint> points;
    public int color;
    public float width;
    public float outlineWidth;
    public int outlineColor;
    public ShapeStyle style = ShapeStyle.SOLID_STROKED;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Point point = new Point();

    public ShapeOverlay(List<GeoPoint> points, int color, float width, float outlineWidth, int outlineColor) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.outlineWidth = outlineWidth;
        this.outlineColor = outlineColor;
        refresh();
    }

    public void applyStyle(ShapeStyle style) {
        if (style != null) {
            this.style = style;
        }
        refresh();
    }

    /**
     * Takes over changed colours, widths and style into the paints.
     */
    public void refresh() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStrokeWidth(width + 2 * outlineWidth);
        switch (style) {
            case DASHED_STROKED -> paint.setPathEffect(new DashPathEffect(new float[]{20f, 20f}, 0f));
            case DOTTED_STROKED -> paint.setPathEffect(new DashPathEffect(new float[]{width, width}, 0f));
            default -> paint.setPathEffect(null);
        }
        invalid = true;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || !visible || points == null || points.size() < 2) {
            return;
        }
        final Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            mapView.projection.toPixels(points.get(i), point);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        if (outlineWidth > 0) {
            canvas.drawPath(path, outlinePaint);
        }
        canvas.drawPath(path, paint);
        invalid = false;
    }
}
