/*
 * Stand-in renderer (stubs/haconmap, compiled with the app): the app's own map renderer is not part of this code base; it draws no map tiles and no plans. Not the renderer.
 */
package talnolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.view.MapView;

/**
 * Stand-in renderer: a marker overlay that draws its icon at its position, with the icon's anchor
 * point on the position, and answers taps on the icon.
 */
public class HaconMarker extends MapOverlay {

    public final Context context;
    public GeoPoint position;
    public String title;
    public Bitmap icon;
    public float rotation;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    /**
     * The text drawn below the marker, or null.
     */
    public String infoBelow;
    private final Point point = new Point();
    private final Rect lastBounds = new Rect();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HaconMarker(Context context, GeoPoint position, String title, Bitmap icon) {
        this.context = context;
        this.position = position;
        this.title = title;
        this.icon = icon;
    }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public void updateInfoDrawer(String infoBelow) {
        this.infoBelow = infoBelow;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || !visible || position == null || icon == null) {
            return;
        }
        mapView.projection.toPixels(position, point);
        final int left = Math.round(point.x - anchorX * icon.getWidth());
        final int top = Math.round(point.y - anchorY * icon.getHeight());
        lastBounds.set(left, top, left + icon.getWidth(), top + icon.getHeight());
        canvas.save();
        canvas.rotate(rotation, point.x, point.y);
        canvas.drawBitmap(icon, left, top, null);
        canvas.restore();
        if (infoBelow != null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(icon.getHeight() / 2f);
            canvas.drawText(infoBelow, point.x, lastBounds.bottom + textPaint.getTextSize(), textPaint);
        }
    }

    @Override
    public boolean onTap(MotionEvent event, MapView view) {
        return visible && event != null && lastBounds.contains((int) event.getX(), (int) event.getY());
    }
}
