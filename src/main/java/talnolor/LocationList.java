/*
 * Holds suggestions and merges entries whose locations are equal. add keeps the first matching
 * entry and ORs the later entry's flags into it, unless that entry is FIXED, in which case the new
 * one is appended. addLocation appends without this merging.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collection;

public class LocationList extends ArrayList<Suggestion> {

    public Context context;

    public LocationList(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean addAll(Collection<? extends Suggestion> location) {
        // On an empty list the collection goes straight to ArrayList, so equal locations inside it
        // are not merged with each other.
        if (size() == 0) {
            return super.addAll(location);
        } else {
            for (Suggestion suggestion : location) {
                add(suggestion);
            }

            // Returns true even when every element was merged and the size did not change.
            return true;
        }
    }

    public void addLocation(Location location, Suggestion.SuggestionKind kind) {
        // Calls super.add directly, so an equal location already in the list does not stop the
        // append.
        super.add(new Suggestion(context, location, kind, -1));
    }

    @Override
    public boolean add(Suggestion object) {
        Suggestion existing;
        Location location = object.location;

        existing = null;
        // A linear scan with equals; only the first match is used.
        for (int i = 0; i < size(); ++i) {
            if (get(i).location.equals(location)) {
                existing = get(i);
                break;
            }
        }

        // fixed suggestions are added even when an equal location is already listed
        if ((existing == null ||
                existing.kind == Suggestion.SuggestionKind.FIXED)) {
            return super.add(object);
        }
        // Flags are only ever turned on by a merge, never cleared.
        existing.isRecent = existing.isRecent || object.isRecent;
        existing.isFavorite = existing.isFavorite || object.isFavorite;
        existing.isRemote = existing.isRemote || object.isRemote;
        existing.isNearby = existing.isNearby || object.isNearby;
        // take over the remote id of a remote entry if the existing one has none
        if (object.isRemote && existing.location.getRemoteId() == null) {
            existing.location.setRemoteId(object.location.getRemoteId());
        }
        // False tells the caller that the object was merged rather than appended.
        return false;
    }

    public void removeFrom(int index) {
        // Truncates the list to index entries. For example, size 5 and removeFrom(2) leaves 2
        // entries. An index at or beyond the size does nothing.
        if (index < size()) {
            removeRange(index, size());
        }
    }
}
