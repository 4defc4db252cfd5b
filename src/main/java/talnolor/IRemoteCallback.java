/*
 * Binder interface type that declares nothing beyond IInterface.
 */
package talnolor;

import android.os.IInterface;

public interface IRemoteCallback extends IInterface {
}
