/*
 * Binder interface with one call, d0, that takes a Bitmap and returns a c41.
 */
package talnolor;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

public interface n74 extends IInterface
{
    c41 d0(Bitmap bitmap) throws RemoteException;
}
