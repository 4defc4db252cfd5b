/*
 * Exercises the sync path from watch to app. The app is started, a WearCommunicationListener
 * service gets one changed data item on the initial-sync URI, and the test then waits for a put
 * request in DataClient.lastPutRequest. The payload of that request goes through
 * AppUtils.decodeData and ObjectSerializer and becomes a map. The map is checked for the default
 * locale's language and for the app version name.
 */
package de.talnolor.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.start.StartRunner;
import de.talnolor.utils.AppUtils;
import talnolor.HostActivity;

/** The watch asks the running app for its configuration and gets it as a data item. */
@RunWith(RobolectricTestRunner.class)
public class WearSyncJobTest {

    @Test
    public void watchGetsInitialConfig() {
        HostActivity activity = StartRunner.start("");
        WearCommunicationListener listener =
                Robolectric.buildService(WearCommunicationListener.class).create().get();
        // Only the URI of the item is given, and its path names the initial-sync request.
        DataItem item = () -> Uri.parse("wear://watch/talnolor/config/initial_sync");
        DataEvent event = new DataEvent() {
            @Override
            public int getType() {
                return DataEvent.TYPE_CHANGED;
            }

            @Override
            public DataItem getDataItem() {
                return item;
            }
        };
        listener.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));

        // The put does not happen right after onDataChanged, so the test polls for up to 5000 ms.
        assertTrue(StartRunner.waitFor(activity, () -> DataClient.lastPutRequest != null, 5000));
        assertEquals(WearSync.PATH_CONFIG, DataClient.lastPutRequest.getPath());
        Map<?, ?> config = (Map<?, ?>) ObjectSerializer.deserialize(
                AppUtils.decodeData(DataClient.lastPutRequest.getData()));
        assertEquals(Locale.getDefault().getLanguage(), config.get("language"));
        assertEquals(AppUtils.getAppVersionName(false), config.get("appVersion"));
    }
}
