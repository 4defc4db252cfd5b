/*
 * Holds (Uri, flag) pairs in a HashSet, so adding an equal pair twice keeps one, while one Uri
 * with both flag values counts as two entries. Two sets are equal when their entries are equal,
 * whatever the insertion order.
 */
package talnolor;

import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of URI entries.
 */
public final class UriSet {

    public final Set<UriEntry> entries = new HashSet<>();

    public int size() {
        return entries.size();
    }

    public static final class UriEntry {
        public final boolean flag;
        public final Uri uri;

        public UriEntry(Uri uri, boolean flag) {
            this.uri = uri;
            this.flag = flag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o != null && getClass() == o.getClass()) {
                UriEntry other = (UriEntry) o;
                return flag == other.flag && uri.equals(other.uri);
            }

            return false;
        }

        @Override
        public int hashCode() {
            // Agrees with equals: a Uri with hash h gives 31h for false and 31h + 1 for true,
            // matching the two distinct entries.
            return 31 * uri.hashCode() + (flag ? 1 : 0);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o != null && getClass() == o.getClass()) {
            UriSet other = (UriSet) o;
            return entries.equals(other.entries);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return entries.hashCode();
    }
}
