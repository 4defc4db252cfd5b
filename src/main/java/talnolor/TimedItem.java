/*
 * Item comparable to other items, exposing info, a header adapter and a long time value.
 */
package talnolor;

public interface TimedItem extends Comparable<TimedItem> {
    TimedItemInfo getInfo();

    HeaderAdapter getHeaderAdapter();

    long getTime();
}
