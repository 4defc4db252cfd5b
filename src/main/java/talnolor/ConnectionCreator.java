/*
 * Reads an UpdateRequest from a Parcel in tag-delimited form. readHeader gives the end offset of
 * the object. Each field header is read, dispatched on its low 16 bits, and its value is read or
 * skipped. When a field is absent, its default stays in place. After the loop the end offset is
 * checked, and the collected values are passed to the constructor.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelUtils.readHeader(parcel);
        boolean booleanValue = true;
        long longValue = 50;
        float floatValue = 0;
        int intValue = Integer.MAX_VALUE;
        long secondLongValue = Long.MAX_VALUE;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits, which hold the field id.
            switch ((char) header) {
                case 1:
                    booleanValue = ParcelUtils.readBooleanField(parcel, header);
                    break;
                case 2:
                    longValue = ParcelUtils.readLongField(parcel, header);
                    break;
                case 3:
                    floatValue = ParcelUtils.readFloatField(parcel, header);
                    break;
                case 4:
                    secondLongValue = ParcelUtils.readLongField(parcel, header);
                    break;
                case 5:
                    intValue = ParcelUtils.readIntField(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel carrying extra fields still decodes.
                    ParcelUtils.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelUtils.validateObjectHeader(parcel, end);
        // The argument order differs from the id order: the id-4 long comes before the id-5 int.
        return new UpdateRequest(booleanValue, longValue, floatValue, secondLongValue, intValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UpdateRequest[size];
    }
}
