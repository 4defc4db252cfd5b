/*
 * Creates a binder proxy for the sign-in service interface descriptor.
 */
package talnolor;

import android.os.IBinder;

public final class SignInServiceProxy extends BaseProxy {
    public SignInServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.signin.internal.ISignInService");
    }
}
