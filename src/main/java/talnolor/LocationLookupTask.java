package talnolor;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.data.Location;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task for looking up a {@link Location} by its remote id. <br>
 * Returns {@code null} from {@link #invoke()} if it was cancelled.
 */
public final class LocationLookupTask implements Producer {

    public final DeepLinkHandler client;
    public final String remoteId;
    public final CancelToken callback;
    public final AtomicBoolean cancelled;

    public LocationLookupTask(DeepLinkHandler client, String remoteId, CancelToken callback, AtomicBoolean cancelled) {
        this.client = client;
        this.remoteId = remoteId;
        this.callback = callback;
        this.cancelled = cancelled;
    }

    @Override
    public Object invoke() {
        // A fresh location carrying only the remote id is sent as the request.
        Location location = new Location();
        location.setRemoteId(remoteId);
        LocationLookupCallback lookup = new LocationLookupCallback(client, cancelled);
        NetUtilKt.sendLocationRequest(this.client.getContext(), location, callback, lookup);
        // The cancel flag is read only after the request call returns. A cancellation by then
        // yields null even if the request finished.
        return cancelled.get() ? null : lookup.location;
    }
}
