/*
 * Binder interface exposing a version number and a callback handle.
 */
package talnolor;

import android.os.IInterface;

public interface RemoteService extends IInterface {

    int getVersion();

    RemoteObjectHandle getCallback();
}
