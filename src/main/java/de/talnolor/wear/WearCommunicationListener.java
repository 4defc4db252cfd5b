/*
 * Receives data and message events from a paired Wear device and routes them by URI path. A
 * changed data item at the initial-sync path starts WearSync's configuration sync on a new thread.
 * Messages at the screen or event tracking paths are decoded, deserialized into a TrackingEntry
 * and reported inside one Webbug session. Any exception while decoding or tracking is caught and
 * ignored, so a bad payload produces no tracking for that message only.
 */
package de.talnolor.wear;

import android.content.Context;

import de.talnolor.wear.ObjectSerializer;
import de.talnolor.utils.AppUtils;
import de.talnolor.wear.WearSync;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import de.talnolor.app.LocaleUtils;
import de.talnolor.tracking.Webbug;
import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.utils.TrackingUtils;


public class WearCommunicationListener extends WearableListenerService {

    @Override
    public void attachBaseContext(Context newBase) {
        // The incoming context is passed through LocaleUtils before it is attached, so resources
        // this service resolves follow that locale.
        super.attachBaseContext(LocaleUtils.setupLocale(newBase));
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            // Only TYPE_CHANGED events are acted on, and paths the switch does not list do
            // nothing.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                String path = event.getDataItem().getUri().getPath();
                switch (path) {
                    case "/talnolor/config/initial_sync":
                        // Run the initial configuration sync off the listener thread
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                WearSync.syncInitialConfig();
                            }
                        }).start();
                        break;
                }
            }
        }

    }

    @Override
    public void onMessageReceived(MessageEvent message) {
        MessageEvent reply = message;
        switch (reply.getPath()) {
            case "/talnolor/tracking/screen": {
                byte[] data = reply.getData();
                try {
                    // The raw bytes go through AppUtils.decodeData before deserialization; a
                    // payload that is not a TrackingEntry fails the cast and lands in the catch
                    // below.
                    TrackingEntry request = (TrackingEntry) ObjectSerializer.deserialize(AppUtils.decodeData(data));

                    // The index returned by startSession is what endSession receives, pairing the
                    // two calls around the one tracking call.
                    int idxNumber = Webbug.startSession(getApplicationContext());
                    Webbug.trackScreen(null, request.getName(), TrackingUtils.convertParamsToArray(request.getParams()));
                    Webbug.endSession(idxNumber);
                } catch (Exception ignored) {}
                break;
            }
            case "/talnolor/tracking/event": {
                byte[] data = reply.getData();
                try {
                    TrackingEntry request = (TrackingEntry) ObjectSerializer.deserialize(AppUtils.decodeData(data));

                    int idxNumber = Webbug.startSession(getApplicationContext());
                    // Same flow as the screen case, except the entry is reported with trackEvent.
                    Webbug.trackEvent(request.getName(), TrackingUtils.convertParamsToArray(request.getParams()));
                    Webbug.endSession(idxNumber);
                } catch (Exception ignored) {}
                break;
            }
        }
    }
}
