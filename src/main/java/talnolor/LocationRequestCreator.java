/*
 * Rebuilds a LocationRequest from a Parcel written as tagged fields. It reads a header to find
 * where this object's data ends, then loops over field headers, storing the value of each known id
 * and skipping unknown ones. Fields absent from the parcel keep the defaults set before the loop.
 * newArray supplies typed arrays for the Parcelable machinery.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationRequest;

public final class LocationRequestCreator implements Parcelable.Creator {

	public LocationRequestCreator() {
		super();
	}

	public final Object createFromParcel(Parcel parcel) {

		// The returned end position bounds the loop and is passed to ensureAtEnd afterwards.
		int position = ParcelUtils.readHeader(parcel);
		boolean isWaitForAccurateLocation = false;
		boolean smallestDisplacement = false;
		int locationPriority = 102;
		long interval = 3600000L;
		long fastestInterval = 600000L;
		long expirationTime = Long.MAX_VALUE;
		int numUpdates = Integer.MAX_VALUE;
		float maxWaitTime = 0.0F;
		long smallestDisplacement2 = 0L;

		while(parcel.dataPosition() < position) {

			int isExplicitInterval = parcel.readInt();

			// The char cast keeps the low 16 bits of the header word as the field id, while the
			// full word goes to each reader.
			switch((char)isExplicitInterval) {

			case 1:
				locationPriority = ParcelUtils.readInt(parcel, isExplicitInterval);
				break;
			case 2:
				interval = ParcelUtils.readLong(parcel, isExplicitInterval);
				break;
			case 3:
				fastestInterval = ParcelUtils.readLong(parcel,  isExplicitInterval);
				break;
			case 4:
				smallestDisplacement = ParcelUtils.readBoolean(parcel, isExplicitInterval);
				break;
			case 5:
				expirationTime = ParcelUtils.readLong(parcel, isExplicitInterval);
				break;
			case 6:
				numUpdates = ParcelUtils.readInt(parcel, isExplicitInterval);
				break;
			case 7:
				maxWaitTime = ParcelUtils.readFloat(parcel, isExplicitInterval);
				break;
			case 8:
				smallestDisplacement2 = ParcelUtils.readLong(parcel, isExplicitInterval);
				break;
			case 9:
				isWaitForAccurateLocation = ParcelUtils.readBoolean(parcel, isExplicitInterval);
				break;
			// Unknown field ids are skipped rather than rejected, so extra fields do not stop the
			// read.
			default:
				ParcelUtils.skipField(parcel, isExplicitInterval);
			}
		}

		ParcelUtils.ensureAtEnd(parcel, position);

		return new LocationRequest(
				locationPriority,
				interval,
				fastestInterval,
				smallestDisplacement,
				expirationTime,
				numUpdates,
				maxWaitTime,
				smallestDisplacement2,
				isWaitForAccurateLocation);
	}

	public final Object[] newArray(int isExplicitInterval) {
		return new LocationRequest[isExplicitInterval];
	}
}
