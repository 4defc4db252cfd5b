/*
 * Stand-in for play-services-wearable's PutDataRequest (not served here): a data item to share
 * with a connected watch, addressed by its path, with its payload.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String path;
    private byte[] data;

    private PutDataRequest(String path) {
        this.path = path;
    }

    public static PutDataRequest create(String path) {
        return new PutDataRequest(path);
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    public PutDataRequest setData(byte[] data) {
        this.data = data;
        return this;
    }
}
