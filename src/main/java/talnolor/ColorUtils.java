/*
 * Static helpers for packed ARGB ints: converting XYZ to sRGB, alpha-compositing one color over
 * another, replacing the alpha byte, and clamping. compositeColors computes the combined alpha
 * first and then passes it to compositeComponent for each channel.
 */
package talnolor;

import android.graphics.Color;

/**
 * A set of color-related utility methods, building upon those available in
 * {@code Color}.
 */
public final class ColorUtils {
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * Convert XYZ to an RGB color.
     */
    public static int xyzToColor(double x, double y, double z) {
        // Linear XYZ-to-RGB matrix; the division by 100 means the inputs are expected on a 0 to
        // 100 scale.
        double r = (3.2406 * x + -1.5372 * y + -0.4986 * z) / 100.0;
        double g = (-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100.0;
        double b = (0.0557 * x + -0.204 * y + 1.057 * z) / 100.0;

        // sRGB gamma encoding: a linear segment at or below 0.0031308, otherwise the power curve;
        // negative values stay negative here and are clamped below.
        r = r > 0.0031308 ? 1.055 * Math.pow(r, 1 / 2.4) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * Math.pow(g, 1 / 2.4) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * Math.pow(b, 1 / 2.4) - 0.055 : 12.92 * b;

        // Channels are rounded to 0 to 255 and clamped, so out-of-gamut inputs saturate instead of
        // wrapping.
        return Color.rgb(
                constrain((int) Math.round(r * 255), 0, 255),
                constrain((int) Math.round(g * 255), 0, 255),
                constrain((int) Math.round(b * 255), 0, 255));
    }

    public static int compositeColors(int fg, int bg) {
        int bgAlpha = Color.alpha(bg);
        int fgAlpha = Color.alpha(fg);
        // Combined alpha is 255 minus the product of both transparencies; for example, fgAlpha 128
        // over bgAlpha 255 gives 255.
        int a = 0xFF - (((0xFF - bgAlpha) * (0xFF - fgAlpha)) / 0xFF);

        int r = compositeComponent(Color.red(fg), fgAlpha,
                Color.red(bg), bgAlpha, a);
        int g = compositeComponent(Color.green(fg), fgAlpha,
                Color.green(bg), bgAlpha, a);
        int b = compositeComponent(Color.blue(fg), fgAlpha,
                Color.blue(bg), bgAlpha, a);

        return Color.argb(a, r, g, b);
    }

    public static int compositeComponent(int fgC, int fgA, int bgC, int bgA, int a) {
        // When both colors are fully transparent the result alpha is 0, so this returns 0 instead
        // of dividing by zero.
        if (a == 0) return 0;
        // Weights the foreground by its alpha and the background by its alpha times what the
        // foreground lets through, then normalizes by the result alpha. Example: red 255 at alpha
        // 128 over red 0 at alpha 255 with a=255 gives 255*255*128/(255*255) = 128.
        return ((0xFF * fgC * fgA) + (bgC * bgA * (0xFF - fgA))) / (a * 0xFF);
    }

    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Clears the old alpha byte and shifts the new one into the top 8 bits; out-of-range alpha
        // has already been rejected above.
        return (color & 0x00ffffff) | (alpha << 24);
    }

    public static int constrain(int amount, int low, int high) {
        return amount < low ? low : (amount > high ? high : amount);
    }
}
