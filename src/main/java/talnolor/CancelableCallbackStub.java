/*
 * Answers binder transactions on the maps ICancelableCallback interface and relies on the runtime
 * object also being a ResultHolder whose callbackInfo is a FinishCallback. Codes 1 and 2 run
 * identical steps; any other code returns false so the transaction counts as unhandled.
 */
package talnolor;

import android.os.Parcel;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.MapAnimationCallback;

/**
 * Binder stub for the maps ICancelableCallback; both callback codes finish the camera animation.
 */
public abstract class CancelableCallbackStub extends AbstractStub implements RemoteServiceInterface {

    public CancelableCallbackStub() {
        super("com.google.android.gms.maps.internal.ICancelableCallback", 1);
    }

    @Override
    public final boolean handleTransaction(int i, Parcel data, Parcel reply, int flags) {
        if (i == 1) {
            // The cast fails if this is not a ResultHolder holding a FinishCallback. The order is
            // fixed: the captured runnable runs first, then the optional animation callback, then
            // the owner is told the camera changed.
            GoogleMapComponent.CameraAnimation.FinishCallback callbackInfo = (GoogleMapComponent.CameraAnimation.FinishCallback) ((ResultHolder) this).callbackInfo;
            MapAnimationCallback callback = callbackInfo.animationCallback;
            callbackInfo.captured.runnable.run();
            if (callback != null) {
                callback.animationFinished();
            }
            callbackInfo.captured.owner.notifyCameraChange();
        } else if (i == 2) {
            GoogleMapComponent.CameraAnimation.FinishCallback callbackInfo = (GoogleMapComponent.CameraAnimation.FinishCallback) ((ResultHolder) this).callbackInfo;
            MapAnimationCallback callback = callbackInfo.animationCallback;
            callbackInfo.captured.runnable.run();
            if (callback != null) {
                callback.animationFinished();
            }
            callbackInfo.captured.owner.notifyCameraChange();
        } else {
            return false;
        }
        // The exception-free reply header is written only for handled codes; unknown codes leave
        // reply untouched.
        reply.writeNoException();
        return true;
    }
}
