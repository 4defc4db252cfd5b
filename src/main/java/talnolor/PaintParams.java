/*
 * Groups a Paint with an alignment and x and y offsets in public, mutable fields.
 */
package talnolor;

import android.graphics.Paint;

public class PaintParams implements PaintStyle {
    public Paint paint;
    public int alignment;
    public float offsetX;
    public float offsetY;
}
