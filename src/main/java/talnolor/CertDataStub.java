/*
 * Answers binder transactions for the certificate-data interface by dispatching on the transaction
 * code.
 */
package talnolor;

import android.os.Parcel;

/**
 * Base stub implementation for the ICertData interface.
 */
public abstract class CertDataStub
        extends BaseBinderStub
        implements RemoteService {
    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    @Override
    public final boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Code 1 replies with the byte array wrapped in an ObjectWrapper. Code 2 replies with the
        // hash value as an int. Any other code returns false, meaning it was not handled. Both
        // handled codes cast this to CertDataImpl, so every concrete subclass must be one.
        if (i == 1) {
            byte[] bytes = ((CertDataImpl) this).getBytes();
            ObjectWrapper objectWrapper = new ObjectWrapper<>(bytes);

            parcel2.writeNoException();
            ParcelWriter.writeInterface(parcel2, objectWrapper);
            return true;
        } else if (i != 2) {
            return false;
        } else {
            int i3 = ((CertDataImpl) this).hashValue;
            parcel2.writeNoException();
            parcel2.writeInt(i3);
            return true;
        }
    }
}
