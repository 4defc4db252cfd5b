/*
 * Stand-in for play-services-wearable's MessageEvent (not served here): a message a watch sent,
 * with its path and payload.
 */
package com.google.android.gms.wearable;

public interface MessageEvent {
    String getPath();

    byte[] getData();
}
