/*
 * Exposes a Drawable's alpha as an Integer android.util.Property named drawableAlphaCompat;
 * alphaProperty is one shared instance of it.
 */
package talnolor;

import android.graphics.drawable.Drawable;
import android.util.Property;

import java.util.WeakHashMap;

public class DrawableAlphaProperty extends Property<Drawable, Integer> {

    public static final Property<Drawable, Integer> alphaProperty = new DrawableAlphaProperty();

    public DrawableAlphaProperty() {
        super(Integer.class, "drawableAlphaCompat");
        // allocated but never kept
        new WeakHashMap<>();
    }

    @Override
    public Integer get(Drawable drawable) {
        // Reads straight from the drawable, so no value is cached here.
        return drawable.getAlpha();
    }

    /**
     * Unboxing alpha means a null value throws NullPointerException.
     */
    @Override
    public void set(Drawable drawable, Integer alpha) {
        drawable.setAlpha(alpha);
    }

}
