/*
 * Pairs a drawable with an integer resource id in two final fields.
 */
package talnolor;

import android.graphics.drawable.Drawable;

public final class IconInfo {
    public final Drawable drawable;
    public final int resId;

    public IconInfo(Drawable drawable, int resId) {
        super();

        this.drawable = drawable;
        this.resId = resId;
    }
}
