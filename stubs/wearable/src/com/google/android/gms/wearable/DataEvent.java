/*
 * Stand-in for play-services-wearable's DataEvent (not served here): one changed or deleted
 * data item.
 */
package com.google.android.gms.wearable;

public interface DataEvent {
    int TYPE_CHANGED = 1;
    int TYPE_DELETED = 2;

    int getType();

    DataItem getDataItem();
}
