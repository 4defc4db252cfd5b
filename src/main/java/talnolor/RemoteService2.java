/*
 * Marker binder interface extending IInterface, with no members of its own.
 */
package talnolor;

import android.os.IInterface;

public interface RemoteService2 extends IInterface {

}
