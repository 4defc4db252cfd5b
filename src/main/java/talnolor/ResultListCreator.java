/*
 * Rebuilds a ResultList from a Parcel written as an object header followed by tagged fields. Field
 * 1 is an int, field 2 a typed list of ResultEntry, and any other field is skipped.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ResultListCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // v is the end position taken from the header; the loop stops once dataPosition reaches
        // it.
        int v = ParcelUtils.validateObjectHeader(parcel);
        int ret = 0;
        ArrayList list = null;
        reading: while (true) {
            while (true) {
                if (parcel.dataPosition() >= v) {
                    break reading;
                }
                int radius = parcel.readInt();
                // The char cast keeps the low 16 bits of the header int as the field number; the
                // whole int still goes to the helpers.
                switch ((char) radius) {
                    case 1:
                        int x = ParcelUtils.readInt(parcel, radius);
                        ret = x;
                        break;
                    case 2:
                        list = ParcelUtils.createTypedList(parcel, radius, ResultEntry.CREATOR);
                        break;
                    default:
                        ParcelUtils.skipUnknownField(parcel, radius);
                        break;
                }
            }
        }
        ParcelUtils.ensureAtEnd(parcel, v);
        // A missing field leaves 0 for the int and null for the list.
        return new ResultList(ret, list);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResultList[i];
    }
}
