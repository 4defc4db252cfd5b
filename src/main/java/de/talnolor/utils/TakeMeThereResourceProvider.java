/*
 * Supplies icons, texts and template items for take-me-there entries from app resources. The icon
 * id array read at construction is the index space shared by getIconText and getTemplateItem: the
 * template array holds indices into it, and the text array is read at the same index. getIcon
 * tries, in order, a drawable named from the item's icon key, the item's bitmap, then a bitmap of
 * the item's initials sized like the mask drawable. getInitialsDrawable caches its drawables in a
 * static map that all instances share, keyed by the initials string.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.text.TextUtils;
import android.util.TypedValue;

import de.talnolor.common.R;
import de.talnolor.data.takemethere.TakeMeThereItem;

import talnolor.AppResources;
import talnolor.StringConcatUtils;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TakeMeThereResourceProvider {
    public final Context context;
    public final Resources resources;
    /**
     * Created lazily by getDrawableCache; go through that method, since this field may still be
     * null.
     */
    public static Map<String, Drawable> drawableCache;
    public final String[] iconIds;

    public TakeMeThereResourceProvider(Context context) {
        this.context = context;
        resources = context.getResources();
        iconIds = resources.getStringArray(R.array.haf_takemethere_icon_ids);
        TypedValue value = new TypedValue();
        resources.getValue(R.dimen.haf_takemethere_emoji_scale, value, true);
    }

    /**
     * Synchronized on the class so two first callers cannot each create a map; after that the
     * Hashtable synchronizes single operations.
     */
    public synchronized static Map<String, Drawable> getDrawableCache() {
        if (drawableCache == null) {
            drawableCache = new Hashtable<>();
        }
        return drawableCache;
    }

    /**
     * Names of one or two characters come back upper-cased unchanged. Otherwise an initial is a
     * matching character at the start or after a space, and upper-case initials win. Example: "Old
     * Town Hall" stops after "OT"; "bad Homburg" gives "H"; "central station" has none upper-case,
     * so anyInitials "cs" gives "CS". An empty name matches nothing and gives "?".
     */
    public static String makeInitials(String locationName) {
        final String initialsNonUmlaut = "[\\w" + "\u00C4\u00C1\u00C0\u00C2" + "\u00C5\u00C6" + "\u00C9\u00C8\u00CA" + "\u00CE" + "\u00D6\u00D3\u00D2\u00D4\u00D8" + "\u00DC\u00DA\u00D9\u00DB" + "\u00E4\u00E1\u00E0\u00E2" + "\u00E5\u00E6" + "\u00E9\u00E8\u00EA" + "\u00EE" + "\u00F6\u00F3\u00F2" + "\u00F4\u00F8" + "\u00FC\u00FA\u00F9\u00FB" + "]";

        if (locationName.length() > 0 && locationName.length() <= 2) {
            locationName = locationName.toUpperCase();
            return locationName;
        }

        Pattern pattern = Pattern.compile("((^| )" + initialsNonUmlaut + ")");
        Matcher m = pattern.matcher(locationName);
        String upperCaseInitials = "";
        String anyInitials = "";
        // Stops once two upper-case initials are found; anyInitials keeps filling only up to two
        // characters.
        while (m.find() && upperCaseInitials.length() < 2) {
            // The match includes the preceding space, hence the trim.
            String initial = m.group().trim();
            if (anyInitials.length() < 2) {
                anyInitials = StringConcatUtils.concat(anyInitials, initial);
            }
            if (Character.isUpperCase(initial.charAt(0))) {
                upperCaseInitials = StringConcatUtils.concat(upperCaseInitials, initial);
            }
        }

        if (upperCaseInitials.length() > 0) {
            return upperCaseInitials;
        }
        if (anyInitials.length() > 0) {
            return anyInitials.toUpperCase();
        }
        return "?";
    }

    public String[] getAllIconIds() {
        return iconIds;
    }

    /**
     * Null when getIcon finds no source.
     */
    public Drawable getDrawable(final TakeMeThereItem item) {
        Icon icon = getIcon(item);
        return icon != null ? icon.loadDrawable(context) : null;
    }

    public Icon getIcon(final TakeMeThereItem item) {
        // The key is lower-cased into a drawable name, e.g. "Bus" becomes haf_emoji_bus in this
        // package; getIdentifier gives 0 when there is no such drawable, and a null key also gives
        // 0, so both fall through to the bitmap and then the initials.
        final int iconId = item.getIconKey() != null ? context.getResources().getIdentifier("haf_emoji_" + item.getIconKey().toLowerCase(Locale.ROOT), "drawable", context.getPackageName()) : 0;

        if (iconId != 0) {
            return Icon.createWithResource(context, iconId);
        }
        if (item.getBitmap() != null) {
            return Icon.createWithBitmap(item.getBitmap());
        }
        // The initials bitmap is drawn anew on each call here; unlike getInitialsDrawable, this
        // path does not use the cache.
        if (!TextUtils.isEmpty(item.getInitials())) {
            final Drawable maskDrawable = AppResources.getDrawable(context, R.drawable.haf_emoji_mask);
            if (maskDrawable == null) {
                return null;
            }
            return Icon.createWithBitmap(GraphicUtils.makeBitmapFromText(
                    context,
                    item.getInitials(),
                    maskDrawable.getIntrinsicWidth(),
                    maskDrawable.getIntrinsicHeight(),
                    context.getResources().getDimensionPixelSize(R.dimen.haf_takemethere_initials_border_width)));
        }
        return null;
    }

    /**
     * Same naming scheme as getIcon but with no fallback; a null or empty key gives null.
     */
    public Drawable getIconDrawable(String iconKey) {
        if (TextUtils.isEmpty(iconKey)) {
            return null;
        }
        return GraphicUtils.getDrawableByName(context, "haf_emoji_" + iconKey.toLowerCase(Locale.ROOT));
    }

    /**
     * Linear search for the key's position in iconIds, whose order matches the text array. A null
     * key, an unknown key, or an index past the end of the text array each give null.
     */
    public String getIconText(String iconKey) {
        int index = -1;
        if (iconKey != null) {
            // find index
            for (int i = 0; i < iconIds.length; i++) {
                if (iconKey.equals(iconIds[i])) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0) {
            return null;
        }

        final String[] descriptions = resources.getStringArray(R.array.haf_takemethere_texts);

        return index < descriptions.length ? descriptions[index] : null;
    }

    public Drawable getInitialsDrawable(final String initials) {
        if (initials == null || initials.length() == 0) {
            return null;
        }
        // init cache
        if (!getDrawableCache().containsKey(initials)) {
            // The mask only sets the bitmap size; without it nothing is cached and null is
            // returned.
            final Drawable maskDrawable = AppResources.getDrawable(context, R.drawable.haf_emoji_mask);
            if (maskDrawable == null) {
                return null;
            }
            Bitmap bitmap = GraphicUtils.makeBitmapFromText(
                    context,
                    initials,
                    maskDrawable.getIntrinsicWidth(),
                    maskDrawable.getIntrinsicHeight(),
                    context.getResources().getDimensionPixelSize(R.dimen.haf_takemethere_initials_border_width));
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            getDrawableCache().put(initials, drawable);
        }

        return getDrawableCache().get(initials);
    }

    public Drawable getPlaceholderDrawable() {
        // Throws NullPointerException instead of returning null when the placeholder cannot be
        // loaded.
        return Objects.requireNonNull(AppResources.getDrawable(context, R.drawable.haf_emoji_placeholder));
    }

    /**
     * The position indexes the template array, whose entries index iconIds: with a template array
     * starting {3, ...}, position 0 gives iconIds[3] and its text. Positions at or past the
     * template count give null.
     */
    public TakeMeThereItem getTemplateItem(int position) {
        final int[] templateIndices = resources.getIntArray(R.array.haf_takemethere_template_icons);

        if (position >= templateIndices.length) {
            return null;
        }

        String iconKey = iconIds[templateIndices[position]];

        String text = getIconText(iconKey);
        return new TakeMeThereItem(text, iconKey, null, position);
    }

    /**
     * @return the number of template items
     */
    public int getTemplateItemCount() {
        return resources.getIntArray(R.array.haf_takemethere_template_icons).length;
    }
}
