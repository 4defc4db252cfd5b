/*
 * Parcelable creator that reads a field-tagged parcel record and builds a CircleOptions from it.
 * The low 16 bits of each field header form an id that selects which value to read. Unknown ids
 * are skipped, and reading stops at the record's end offset.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class SegmentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The end offset bounds the loop so that data past this record is not read.
        int end = ParcelUtils.readObjectEnd(parcel);
        // Fields absent from the parcel keep these defaults: zero for numbers, false for flags,
        // and null for the position and the list.
        float firstFloat = 0.0f;
        float secondFloat = 0.0f;
        LatLng latLng = null;
        ArrayList items = null;
        int firstInt = 0;
        int secondInt = 0;
        boolean firstFlag = false;
        boolean secondFlag = false;
        double doubleValue = 0.0d;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits as the field id; the whole header still
            // goes to each reader.
            switch ((char) header) {
                case 2:
                    latLng = ParcelUtils.createParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    doubleValue = ParcelUtils.readDouble(parcel, header);
                    break;
                case 4:
                    firstFloat = ParcelUtils.readFloat(parcel, header);
                    break;
                case 5:
                    firstInt = ParcelUtils.readInt(parcel, header);
                    break;
                case 6:
                    secondInt = ParcelUtils.readInt(parcel, header);
                    break;
                case 7:
                    secondFloat = ParcelUtils.readFloat(parcel, header);
                    break;
                case 8:
                    firstFlag = ParcelUtils.readBoolean(parcel, header);
                    break;
                case 9:
                    secondFlag = ParcelUtils.readBoolean(parcel, header);
                    break;
                case 10:
                    items = ParcelUtils.createTypedList(parcel, header, StopInfo.CREATOR);
                    break;
                default:
                    // Skipping unknown ids lets a record with extra fields still be read.
                    ParcelUtils.skipField(parcel, header);
                    break;
            }
        }
        ParcelUtils.ensureAtEnd(parcel, end);
        // Argument order differs from id order: the double (id 3) comes second and the list (id
        // 10) comes last.
        return new CircleOptions(latLng, doubleValue, firstFloat, firstInt, secondInt, secondFloat, firstFlag, secondFlag, items);
    }

    @Override
    public final Object[] newArray(int size) {
        // Arrays are typed as CircleOptions to match the objects createFromParcel returns.
        return new CircleOptions[size];
    }
}
