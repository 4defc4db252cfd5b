/*
 * Rebuilds a zd2 from a parcel of tagged fields. createFromParcel reads headers until the end
 * position returned by dt2.r, picks a field by the id in each header, and passes the collected
 * values to the zd2 constructor. newArray creates zd2 arrays.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class n84 implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = dt2.r(parcel);
        // When a field's id never appears, its value keeps this default: segments stays an empty
        // list, while path and stops stay null.
        ArrayList segments = new ArrayList<>();
        float distance = 0;
        int beginIdx = 0;
        int endIdx = 0;
        float duration = 0;
        boolean hasPublicTransport = false;
        boolean hasWheelChairAccessibleTransport = false;
        boolean hasBikeAccessibleTransport = false;
        int color = 0;
        ArrayList path = null;
        ArrayList stops = null;

        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps the low 16 bits of the header as the field id; a header whose
            // low bits are 4, for example, sets distance.
            switch ((char) header) {
                case 2:
                    path = dt2.f(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    ClassLoader loader = n84.class.getClassLoader();
                    int length = dt2.p(parcel, header);
                    int start = parcel.dataPosition();
                    // A zero length means there is no list data, so nothing is read and segments
                    // stays empty.
                    if (length == 0) {
                        break;
                    }

                    parcel.readList(segments, loader);
                    // Moves to the end of the field however much readList consumed, so the next
                    // header is read from the right position.
                    parcel.setDataPosition(start + length);
                    break;
                case 4:
                    distance = dt2.k(parcel, header);
                    break;
                case 5:
                    beginIdx = dt2.n(parcel, header);
                    break;
                case 6:
                    endIdx = dt2.n(parcel, header);
                    break;
                case 7:
                    duration = dt2.k(parcel, header);
                    break;
                case 8:
                    hasPublicTransport = dt2.h(parcel, header);
                    break;
                case 9:
                    hasWheelChairAccessibleTransport = dt2.h(parcel, header);
                    break;
                case 10:
                    hasBikeAccessibleTransport = dt2.h(parcel, header);
                    break;
                case 11:
                    color = dt2.n(parcel, header);
                    break;
                case 12:
                    stops = dt2.f(parcel, header, eb2.CREATOR);
                    break;
                default:
                    // Ids not listed, such as 1, are handed to dt2.q instead of being read as a
                    // value.
                    dt2.q(parcel, header);
                    break;
            }
        }
        dt2.g(parcel, end);

        return new zd2(path, segments, distance, beginIdx,
                endIdx, duration,
                hasPublicTransport, hasWheelChairAccessibleTransport, hasBikeAccessibleTransport,
                color, stops);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zd2[size];
    }
}
