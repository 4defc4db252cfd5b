/*
 * Pairs a non-null item with an int index. A null item throws NullPointerException with the
 * message "null reference".
 */
package talnolor;

import java.util.Objects;

public final class IndexedItem {

    public final ParcelableItem item;

    public final int index;

    public IndexedItem(ParcelableItem item, int i) {
        this.item = (ParcelableItem) Objects.requireNonNull(item, "null reference");
        index = i;
    }
}
