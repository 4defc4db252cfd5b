/*
 * Binder stub for the map camera-idle listener. Transaction code 1 notifies the owning map
 * component of a camera change and writes an empty reply; any other code returns false.
 */
package talnolor;

import android.os.Parcel;

import de.talnolor.googlemap.component.GoogleMapComponent;

public abstract class MapCameraIdleStub extends AbstractStub implements CameraIdleCallback {
    public MapCameraIdleStub() {
        super("com.google.android.gms.maps.internal.IOnCameraIdleListener", 1);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1) {
            return false;
        }
        // Expects this stub to be a MapInitAdapter whose listener is a MultiCallbackListener
        // targeting a GoogleMapComponent; otherwise a cast fails.
        GoogleMapComponent googleMapComponent = (GoogleMapComponent) ((MultiCallbackListener) ((MapInitAdapter) this).listener).target;
        GoogleMapComponent.notifyCameraChangeAction(googleMapComponent);
        reply.writeNoException();
        return true;
    }
}
