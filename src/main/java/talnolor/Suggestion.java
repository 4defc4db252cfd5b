package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.talnolor.data.Location;

/**
 * One entry of the location search's suggestion list: a location with the text shown for it and
 * where it came from (history, server, kernel, contacts, or a fixed entry such as the current
 * position).
 */
public class Suggestion {

    /**
     * Where a suggestion came from.
     */
    public enum SuggestionKind {
        HISTORY,
        ONLINE,
        KERNEL,
        CONTACTS,
        FIXED
    }

    public final Location location;
    public final SuggestionKind kind;
    public String label;
    public CharSequence secondary;
    public Drawable icon;
    /**
     * Position of the entry in the list its source delivered, -1 if none.
     */
    public int index;
    public boolean selected;
    public boolean isRecent;
    public boolean isFavorite;
    public boolean isRemote;
    public boolean isNearby;

    public Suggestion(String label, CharSequence secondary, Drawable icon, Location location, SuggestionKind kind, int index) {
        this.label = label;
        this.secondary = secondary;
        this.icon = icon;
        this.location = location;
        this.kind = kind;
        this.index = index;
        this.isRecent = kind == SuggestionKind.HISTORY;
        this.isRemote = kind == SuggestionKind.ONLINE;
    }

    /**
     * The label is the location's name.
     */
    public Suggestion(Context context, Location location, SuggestionKind kind, int index) {
        this(location.getName(), null, null, location, kind, index);
    }
}
