/*
 * Parcelable creator that reads a Status from the parcel's field 1 and wraps it in a StatusResult.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.validateObjectHeader(parcel);
        Status status = null;
        // The char cast keeps the low 16 bits of each field header, which form the field id. Other
        // fields are skipped, and a parcel without field 1 gives a StatusResult with a null
        // status.
        while (parcel.dataPosition() < end) {
            int i = parcel.readInt();
            if ((char) i != 1) {
                ParcelUtils.skipUnknownField(parcel, i);
            } else {
                status = ParcelUtils.createParcelable(parcel, i, Status.CREATOR);
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        return new StatusResult(status);
    }

    @Override
    public final Object[] newArray(int i) {
        return new StatusResult[i];
    }
}
