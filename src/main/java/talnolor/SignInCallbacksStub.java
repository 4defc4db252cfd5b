/*
 * Binder stub for the sign-in callbacks interface that dispatches incoming transactions by code.
 * Each known code unparcels its arguments, and the call ends with writeNoException on the reply;
 * unknown codes return false. For code 8 the stub casts itself to SignInCallbacksImpl and posts a
 * DeliverResultRunnable to that object's handler. Any concrete subclass receiving code 8 must
 * therefore be a SignInCallbacksImpl.
 */
package talnolor;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class SignInCallbacksStub extends BinderStub {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks", 0);
    }

    // Only code 8 is acted upon; the other known codes just read their arguments.
    @Override
    public final boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3: {
                ParcelableItem i = ParcelHelper.readParcelable(data, ParcelableItem.CREATOR);
                StatusResult result = ParcelHelper.readParcelable(data, StatusResult.CREATOR);
                break;
            }

            case 4: {
                Status st = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }

            case 6: {
                Status st = ParcelHelper.readParcelable(data, Status.CREATOR);
                break;
            }

            case 7: {
                Status st = ParcelHelper.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount account = ParcelHelper.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }

            case 8: {
                SignInResponse sr = ParcelHelper.readParcelable(data, SignInResponse.CREATOR);
                SignInCallbacksImpl impl = (SignInCallbacksImpl) this;
                // Delivery runs on the handler's thread, not on the binder thread that received
                // the call.
                impl.handler.post(new DeliverResultRunnable(impl, sr));
                break;
            }

            case 9: {
                SignInOptions so = ParcelHelper.readParcelable(data, SignInOptions.CREATOR);
                break;
            }

            // Returns before writeNoException, leaving the reply untouched.
            default:
                return false;

        }

        reply.writeNoException();
        return true;
    }
}
