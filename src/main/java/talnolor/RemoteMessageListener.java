/*
 * Pending callback of type 5 that, when updated, resumes the map delegate held by the presenter's
 * model.
 */
package talnolor;

import android.os.RemoteException;

import java.util.Objects;

public final class RemoteMessageListener implements PendingCallback {

    public final DeferredPresenter wrapper;

    public RemoteMessageListener(DeferredPresenter presenter) {
        this.wrapper = presenter;
    }

    @Override
    public final int getMessageType() {
        return 5;
    }

    @Override
    public final void onUpdate(MapHolder mapHolder) {
        // The model must be a non-null MapFragmentHolder. A RemoteException from the delegate is
        // rethrown unchecked as MapRuntimeException.
        MapFragmentHolder holder = (MapFragmentHolder) this.wrapper.model;
        Objects.requireNonNull(holder);
        try {
            holder.delegate.onResume();
        } catch (RemoteException remoteException) {
            throw new MapRuntimeException(remoteException);
        }
    }
}
