/*
 * Binder base for a location service: code 1 reads an android Location from the incoming parcel,
 * and any other code returns false as unhandled.
 */
package talnolor;

import android.location.Location;
import android.os.Parcel;

public abstract class LocationServiceBase extends BinderBase implements LocationServiceInterface {

    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    protected LocationServiceBase() {
        super(null);
    }

    @Override
    public final boolean dispatchTransaction(int index, Parcel destination, Parcel source, int flag) {
        if (index == 1) {
            Location input = ParcelHelper.createParcelable(destination, Location.CREATOR);
            synchronized ((LocationServiceStub) this) {
                throw null;
            }
        } else {
            return false;
        }
    }
}
