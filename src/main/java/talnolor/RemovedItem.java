/*
 * Immutable holder of one removed list item; its toString reads Removed[item].
 */
package talnolor;

/**
 * Wraps a removed {@link ListItem}.
 */
public final class RemovedItem {

    public final ListItem item;

    public RemovedItem(ListItem item) {
        this.item = item;
    }

    public String toString() {
        return StringBuilderFactory.create("Removed[").append(item).append(']').toString();
    }
}
