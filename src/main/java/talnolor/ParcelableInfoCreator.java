/*
 * Rebuilds a ParcelableInfo from a parcel in the tagged-field object format. Each field header
 * selects one of five fields by id, unknown ids are skipped, and any field that is absent keeps 0
 * or false.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableInfoCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int n = ParcelReaderUtils.validateObjectHeader(parcel);
    int i = 0;
    boolean bool1 = false;
    boolean bool2 = false;
    int k = 0;
    int j = 0;
    while (parcel.dataPosition() < n) {
      int m = parcel.readInt();
      // The char cast keeps the low 16 bits of the header as the field id. Ids 1 to 5 fill the
      // constructor arguments i, bool1, bool2, k and j, in that order.
      switch ((char) m) {
        default:
          ParcelReaderUtils.skipUnknownField(parcel, m);
          break;
        case 5:
          j = ParcelReaderUtils.readInt(parcel, m);
          break;
        case 4:
          k = ParcelReaderUtils.readInt(parcel, m);
          break;
        case 3:
          bool2 = ParcelReaderUtils.readBoolean(parcel, m);
          break;
        case 2:
          bool1 = ParcelReaderUtils.readBoolean(parcel, m);
          break;
        case 1:
          i = ParcelReaderUtils.readInt(parcel, m);
          break;
      }
    }
    // Confirms that reading stopped exactly at the end position returned by the header check.
    ParcelReaderUtils.ensureAtEnd(parcel, n);
    return new ParcelableInfo(i, bool1, bool2, k, j);
  }

  @Override
  public final Object[] newArray(int size) {
    return new ParcelableInfo[size];
  }
}
