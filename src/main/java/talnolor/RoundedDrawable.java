/*
 * Drawable that paints its content with a rectangle left out. setBounds stores the rectangle and
 * invalidates only when a coordinate actually changes. drawContent clips that area away before the
 * base drawing, or draws normally while the rectangle is empty.
 */
package talnolor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;

public class RoundedDrawable extends BaseDrawable {
    public final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds;

    public RoundedDrawable() {
        this(null);
    }

    public RoundedDrawable(DrawableState state) {
        // A null state is replaced by a new DrawableState, so the base class always receives one.
        super(state != null ? state : new DrawableState());
        clipPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clipPaint.setColor(Color.WHITE);
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        bounds = new RectF();
    }

    /**
     * Draws the content with the area of {@link #bounds} cut out, if it is not empty.
     */
    @Override
    public void drawContent(Canvas canvas) {
        if (bounds.isEmpty()) {
            super.drawContent(canvas);
        } else {
            // Saving and restoring keeps the cut-out clip from affecting later drawing on the same
            // canvas.
            canvas.save();
            // clipOutRect exists from Android O; older versions get the same result from clipRect
            // with the DIFFERENCE op.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipOutRect(bounds);
            } else {
                //noinspection deprecation
                canvas.clipRect(bounds, Region.Op.DIFFERENCE);
            }
            super.drawContent(canvas);
            canvas.restore();
        }
    }


    public void setBounds(float left, float top, float right, float bottom) {
        if (left != this.bounds.left || top != this.bounds.top || right != this.bounds.right || bottom != this.bounds.bottom) {
            this.bounds.set(left, top, right, bottom);
            this.invalidateSelf();
        }
    }

}
