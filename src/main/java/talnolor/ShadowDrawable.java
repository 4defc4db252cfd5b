/*
 * Static helpers derive offsets from a radius and a maximum shadow size.
 */
package talnolor;

import android.graphics.drawable.Drawable;

public abstract class ShadowDrawable extends Drawable {
    public static final double COS_45 = Math.cos(Math.toRadians(45.0));

    public static float computeScaledOffset(float radius, float maxShadowSize, boolean offset) {
        // With offset set, (1 - cos 45°) times the shadow size is added: radius 4 and size 10 give
        // 6 + 2.93 = 8.93, otherwise 6.
        return offset ? (float) ((1.5f * radius) + (1 - COS_45) * maxShadowSize) : 1.5f * radius;
    }

    public static float computeOffset(float radius, float maxShadowSize, boolean offset) {
        // The same sum without the 1.5 factor: radius 4 and size 10 give 4 + 2.93 = 6.93,
        // otherwise 4.
        return offset ? (float) (radius + (1 - COS_45) * maxShadowSize) : radius;

    }
}
