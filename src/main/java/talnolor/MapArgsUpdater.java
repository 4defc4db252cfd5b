/*
 * Runs as a pending callback that reports order 1. Each apply rebuilds the map delegate's creation
 * state from the stored arguments.
 */
package talnolor;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Passes the saved state to the map fragment's delegate, together with the
 * fragment's MapOptions argument, and copies the resulting state back.
 */
public final class MapArgsUpdater implements PendingCallback {
    public final DeferredPresenter host;
    public final Bundle arguments;

    public MapArgsUpdater(DeferredPresenter model, Bundle arguments) {
        this.host = model;
        this.arguments = arguments;
    }

    @Override
    public final int getOrder() {
        return 1;
    }

    @Override
    public final void apply(MapHolder model) {
        // The holder comes from the host's model rather than from the parameter, and the cast
        // throws unless it is a MapFragmentHolder.
        MapFragmentHolder map = (MapFragmentHolder) host.model;
        Bundle arguments = this.arguments;

        try {
            // The delegate works on a fresh bundle, and its state is copied back into arguments
            // only if onCreate returns normally.
            Bundle store = new Bundle();
            BundleUtils.copyState(arguments, store);
            Bundle args = map.fragment.getArguments();
            if (args != null) {
                if (args.containsKey("MapOptions")) {
                    Parcelable options = args.getParcelable("MapOptions");
                    BundleUtils.putParcelable(store, "MapOptions", options);
                }
            }
            map.delegate.onCreate(store);
            BundleUtils.copyState(store, arguments);
        } catch (RemoteException r) {
            // The checked RemoteException is rethrown as an unchecked exception.
            throw new MapRuntimeException(r);
        }
    }
}
