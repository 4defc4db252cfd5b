/*
 * Handles incoming binder transactions for a marker-click listener by forwarding the marker to the
 * implementing subclass's listener.
 */
package talnolor;

import android.os.Parcel;

public abstract class OnMarkerClickStub extends AbstractStub implements MarkerClickCallback {

    public OnMarkerClickStub() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener", 1);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only code 1 is handled; the listener's answer goes back as 1 or 0 after the no-exception
        // marker, and any other code returns false.
        if (code == 1) {
            MarkerDelegate marker = StubHelper.asInterface(data.readStrongBinder());
            boolean handled = ((OnMarkerClickImpl) this).listener.handleMarkerClick(new MarkerHandle(marker));
            reply.writeNoException();
            reply.writeInt(handled ? 1 : 0);
            return true;
        }
        return false;
    }
}
