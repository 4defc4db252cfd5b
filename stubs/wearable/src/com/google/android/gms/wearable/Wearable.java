/*
 * Stand-in for play-services-wearable's Wearable entry point (not served here): hands out the
 * DataClient stand-in.
 */
package com.google.android.gms.wearable;

import android.content.Context;

public final class Wearable {
    private static final DataClient DATA_CLIENT = new DataClient();

    private Wearable() {
    }

    public static DataClient getDataClient(Context context) {
        return DATA_CLIENT;
    }
}
