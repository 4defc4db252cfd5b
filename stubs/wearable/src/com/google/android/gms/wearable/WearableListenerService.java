/*
 * Stand-in for play-services-wearable's WearableListenerService (not served here): a plain
 * Service that a watch connection would call with changed data items and received messages.
 * No watch is ever connected, so nothing calls it unless a test does.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Data items changed or were deleted on a connected device. */
    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    /** A connected device sent a message. */
    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
