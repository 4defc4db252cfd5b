/*
 * Comparator that casts both items to SortableItem and lets compareWith decide the order, passing
 * along the descending flag fixed at construction.
 */
package talnolor;

import java.util.Comparator;

public final class ReverseOrderComparator implements Comparator {
	public final boolean descending;

	public ReverseOrderComparator(boolean descending) {
		this.descending = descending;
	}

	@Override
	public final int compare(Object first, Object second) {
		boolean descending = this.descending;
		return ((ResultSorter.SortableItem) first).compareWith((ResultSorter.SortableItem) second, descending);
	}
}
