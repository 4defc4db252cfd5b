/*
 * Builds a ColorStateList from selector XML: inflate finds the root tag, parseSelector turns each
 * direct item child into a state set and a color, and modulateLStarInHct changes an item's
 * lightness when it sets lStar. An item color may be a literal, a color resource or a reference to
 * another selector, which is inflated recursively and contributes its default color. Alpha scales
 * the color's own alpha, and lStar replaces its lightness while keeping its hue. typedValueCache
 * holds one TypedValue per thread, reused across calls and nested inflations.
 */
package talnolor;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Inflates a {@link ColorStateList} from a selector XML, applying the alpha and lStar
 * attributes of each item to its color.
 */
public final class ColorStateListInflater {

    /**
     * A nested inflate overwrites this shared value, so the outer call must not read it after
     * recursing.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();

    /**
     * Events before the first start tag are skipped; reaching the end of the document first
     * throws.
     */
    public static ColorStateList inflate(Resources r, XmlPullParser parser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            // Nothing to do
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return parseSelector(r, parser, attrs, theme);
    }

    /**
     * Expects the parser on the selector start tag and consumes events up to its end tag; the
     * result holds one entry per item, in document order.
     */
    public static ColorStateList parseSelector(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        final String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(
                    parser.getPositionDescription() + ": invalid color state list tag " + name);
        }

        float lStar;
        // Only elements exactly one level below the selector are items; the loop stops at the
        // first END_TAG above that depth, the selector's own end tag.
        final int innerDepth = parser.getDepth() + 1;

        // Starts with room for 20 items; the arrays grow below and are trimmed to the used count
        // at the end.
        int[][] states = new int[20][];
        int[] colors = new int[states.length];

        int depth;
        int type;
        int idx = 0;

        while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                && ((depth = parser.getDepth()) >= innerDepth
                || type != XmlPullParser.END_TAG)) {
            // Text, end tags, non-item elements and anything nested inside an item are ignored.
            if (type != XmlPullParser.START_TAG || depth > innerDepth
                    || !parser.getName().equals("item")) {
                continue;
            }

            final TypedArray a;
            if (theme == null) {
                a = r.obtainAttributes(attrs, R.styleable.ColorStateListItem);
            } else {
                a = theme.obtainStyledAttributes(
                        attrs, R.styleable.ColorStateListItem, 0, 0);
            }

            int baseColor = Color.MAGENTA;
            // -1 means the color attribute is not a resource reference, so it is read directly in
            // the last else branch.
            int colorResId = a.getResourceId(R.styleable.ColorStateListItem_android_color, -1);
            if (colorResId != -1) {
                TypedValue value = typedValueCache.get();
                if (value == null) {
                    value = new TypedValue();
                    typedValueCache.set(value);
                }
                r.getValue(colorResId, value, true);
                // A resolved value that is not a color int is inflated as another selector XML; if
                // that throws, the attribute is read as a plain color, defaulting to magenta.
                if (value.type < TypedValue.TYPE_FIRST_COLOR_INT
                        || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
                    boolean hasValidColor = false;
                    XmlResourceParser xml = null;
                    try {
                        Resources color = r;
                        xml = r.getXml(colorResId);
                        ColorStateList csl = ColorStateListInflater.inflate(color,
                                xml, theme);

                        baseColor = csl.getDefaultColor();
                        hasValidColor = true;
                    } catch (Exception e) {
                    } finally {
                        if (xml != null) {
                            xml.close();
                        }
                    }
                    if (!hasValidColor) {
                        baseColor = a.getColor(R.styleable.ColorStateListItem_android_color,
                                Color.MAGENTA);
                    }
                } else {
                    baseColor = a.getColor(R.styleable.ColorStateListItem_android_color,
                            Color.MAGENTA);

                }
            } else {
                baseColor = a.getColor(R.styleable.ColorStateListItem_android_color,
                        Color.MAGENTA);
            }

            final float alphaMod2;
            // android:alpha wins over the library alpha; with neither, the factor 1.0 leaves the
            // color's alpha unchanged.
            if (a.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
                alphaMod2 = a.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0f);
            } else if (a.hasValue(R.styleable.ColorStateListItem_alpha)) {
                alphaMod2 = a.getFloat(R.styleable.ColorStateListItem_alpha, 1.0f);
            } else {
                alphaMod2 = 1.0f;
            }

            // -1 marks a missing lStar; the android attribute is read only where the platform
            // supports it.
            if (PlatformVersion.supportsLStar()) {
                if (a.hasValue(R.styleable.ColorStateListItem_android_lStar)) {
                    lStar = a.getFloat(R.styleable.ColorStateListItem_android_lStar, -1f);
                } else {
                    lStar = a.getFloat(R.styleable.ColorStateListItem_lStar, -1f);
                }
            } else {
                lStar = a.getFloat(R.styleable.ColorStateListItem_lStar, -1f);
            }

            // Recycle because we're going to do more XML processing.
            a.recycle();

            // Every attribute except color, both alphas and the library lStar is a state: true
            // stores the state id, false its negation, so state_pressed=false matches only when
            // not pressed.
            int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            int i = 0;

            for (int j = 0; j < numAttrs; j++) {
                final int stateResId = attrs.getAttributeNameResource(j);
                if (stateResId != android.R.attr.color
                        && stateResId != android.R.attr.alpha
                        && stateResId != R.attr.alpha
                        && stateResId != R.attr.lStar) {
                    final boolean hasState = attrs.getAttributeBooleanValue(j, false);
                    stateSpec[i++] = hasState ? stateResId : -stateResId;
                }
            }
            // Drops the slots left unfilled by the excluded attributes.
            stateSpec = StateSet.trimStateSet(stateSpec, i);

            // Values outside 0..100, including the -1 default, leave the lightness unchanged.
            final boolean hasLStarMod = lStar >= 0 && lStar <= 100;

            if (alphaMod2 != 1.0f || hasLStarMod) {
                int color = baseColor;
                int originalAlphaMod = Color.alpha(color);
                // Scales the original alpha with rounding: alpha 255 and factor 0.5 give
                // (int)(127.5 + 0.5) = 128, clamped to 0..255.
                int adjustedAlphaMod = LiveDataUtils.clampInt(
                    (int) (originalAlphaMod * alphaMod2 + 0.5f),
                    0, 255);
                if (hasLStarMod) {
                    color = modulateLStarInHct(baseColor, lStar);
                }
                // This alpha replaces any alpha from the lStar step, so a lightness change keeps
                // the item's own alpha.
                color = (color & 0x00FFFFFF) | (adjustedAlphaMod << 24);
                baseColor = color;
            }

            final int nextIdx = idx + 1;
            // Arrays grow to 8 entries, or to twice the current count.
            if (nextIdx > colors.length) {
                // With the initial 20 slots, the first growth comes at the 21st item (idx 20) and
                // makes room for 40.
                final int[] ncolors = new int[idx <= 4 ? 8 : idx * 2];
                System.arraycopy(colors, 0, ncolors, 0, idx);
                colors = ncolors;
            }
            colors[idx] = baseColor;
            // states always has the same length as colors, so both grow on the same item.
            if (nextIdx > states.length) {
                final int[][] nstates = (int[][]) Array.newInstance(states.getClass().getComponentType(),
                        idx <= 4 ? 8 : idx * 2);
                System.arraycopy(states, 0, nstates, 0, idx);
                states = nstates;
            }
            states[idx] = stateSpec;
            idx = nextIdx;
        }

        // A selector without items yields a list with empty state and color arrays.
        final int[] colors2 = new int[idx];
        final int[][] states2 = new int[idx][];
        System.arraycopy(colors, 0, colors2, 0, idx);
        System.arraycopy(states, 0, states2, 0, idx);

        final ColorStateList csl = new ColorStateList(states2, colors2);
        return csl;
    }

    /**
     * Returns a color with the hue of the given color and the given lStar, keeping as much of its
     * chroma as possible.
     */
    private static int modulateLStarInHct(int color, float lStar) {
        Cam16Color baseCam = Cam16Color.fromColor(color);
        float hue = baseCam.hue;
        float highChroma = baseCam.chroma;
        ColorViewingConditions viewingConditions = ColorViewingConditions.DEFAULT;
        // Near-gray input, or an lStar that rounds to 0 or 100, skips the search and returns
        // CamMath.colorFromLStar for the target.
        if (highChroma < 1.0 || Math.round(lStar) <= 0.0 || Math.round(lStar) >= 100.0) {
            return CamMath.colorFromLStar(lStar);
        }
        float clampedHue;
        if (hue < 0.0F) {
            clampedHue = 0.0F;
        } else {
            clampedHue = Math.min(360.0F, hue);
        }
        Cam16Color best = null;
        boolean firstPass = true;
        float lowJ = 0.0F;
        float lowChroma = 0.0F;
        float midChroma = highChroma;
        // Binary search over the chroma; each step searches the J that gives the wanted lStar.
        while (Math.abs(lowChroma - highChroma) >= 0.4F) {
            // The J bounds restart at 0..100 for each chroma step; lowJ is reset after the inner
            // loop.
            float bestLStarDiff = 1000.0F;
            float highJ = 100.0F;
            Cam16Color candidate = null;
            float bestDistance = 1000.0F;
            while (Math.abs(lowJ - highJ) > 0.01F) {
                float midJ = FloatArithmetic.divideDifferenceAndAdd(highJ, lowJ, 2.0F, lowJ);
                int candidateColor = Cam16Color.fromJch(midJ, midChroma, clampedHue)
                        .toColor(ColorViewingConditions.DEFAULT);
                float linearRed = CamMath.linearize(Color.red(candidateColor));
                float linearGreen = CamMath.linearize(Color.green(candidateColor));
                float linearBlue = CamMath.linearize(Color.blue(candidateColor));
                float[][] matrix = CamMath.srgbToXyz;
                // Y is the middle row of the sRGB-to-XYZ matrix applied to the linearized
                // channels, scaled to 0..1; L* then follows the CIE formula, with its linear
                // segment for very dark values.
                float y = (linearRed * matrix[1][0] + linearGreen * matrix[1][1]
                        + linearBlue * matrix[1][2]) / 100.0F;
                float candidateLStar;
                if (y <= 0.008856452F) {
                    candidateLStar = y * 903.2963F;
                } else {
                    candidateLStar = (float) Math.cbrt(y) * 116.0F - 16.0F;
                }
                float lStarDiff = Math.abs(lStar - candidateLStar);
                // A candidate counts only within 0.2 of the target lStar and within distance 1 of
                // the same J and chroma at the exact hue; a later accepted candidate replaces an
                // earlier one.
                if (lStarDiff < 0.2F) {
                    Cam16Color candidateCam = Cam16Color.fromColor(candidateColor);
                    Cam16Color reference = Cam16Color.fromJch(candidateCam.j, candidateCam.chroma, clampedHue);
                    float deltaJ = candidateCam.jStar - reference.jStar;
                    float deltaA = candidateCam.aStar - reference.aStar;
                    float deltaB = candidateCam.bStar - reference.bStar;
                    float distance = (float) (Math.pow(Math.sqrt(deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)),
                            0.63) * 1.41);
                    if (distance <= 1.0F) {
                        candidate = candidateCam;
                        bestDistance = distance;
                        bestLStarDiff = lStarDiff;
                    }
                }
                if (bestLStarDiff == 0.0F && bestDistance == 0.0F) {
                    break;
                }
                // A candidate darker than the target raises the lower J bound; otherwise the upper
                // bound drops.
                if (candidateLStar < lStar) {
                    lowJ = midJ;
                } else {
                    highJ = midJ;
                }
            }
            lowJ = 0.0F;
            // The first pass tries the input's full chroma and returns at once on a fit; after
            // that, chroma is searched below it.
            if (firstPass) {
                if (candidate != null) {
                    return candidate.toColor(viewingConditions);
                }
                midChroma = FloatArithmetic.divideDifferenceAndAdd(highChroma, lowChroma, 2.0F, lowChroma);
                firstPass = false;
            } else {
                // No fit lowers the chroma ceiling, while a fit is kept and raises the floor, so
                // the highest fitting chroma is found once the bounds are within 0.4.
                if (candidate == null) {
                    highChroma = midChroma;
                } else {
                    best = candidate;
                    lowChroma = midChroma;
                }
                midChroma = FloatArithmetic.divideDifferenceAndAdd(highChroma, lowChroma, 2.0F, lowChroma);
            }
        }
        if (best == null) {
            return CamMath.colorFromLStar(lStar);
        }
        return best.toColor(viewingConditions);
    }

}
