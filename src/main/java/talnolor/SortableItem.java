/*
 * Marker type for items that can be compared and sorted among themselves.
 */
package talnolor;

public interface SortableItem extends Comparable<SortableItem> {
}
