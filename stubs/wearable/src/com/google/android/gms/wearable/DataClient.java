/*
 * Stand-in for play-services-wearable's DataClient (not served here). No watch is ever
 * connected: a data item put here goes nowhere; the last one is kept so a test can read it.
 */
package com.google.android.gms.wearable;

public class DataClient {
    public static PutDataRequest lastPutRequest;

    public void putDataItem(PutDataRequest request) {
        lastPutRequest = request;
    }
}
