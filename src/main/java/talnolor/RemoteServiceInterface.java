/*
 * Marker interface that extends IInterface and adds no members.
 */
package talnolor;

import android.os.IInterface;

public interface RemoteServiceInterface extends IInterface {

}
