/*
 * Parcelable of three ints and two booleans. writeToParcel writes all five in field order between
 * c71.u0 and c71.v0, with booleans written as 1 or 0.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

public class tq2 extends n0 {
    public static final Parcelable.Creator<tq2> CREATOR = new a34();
    public final int g;
    public final boolean h;
    public final boolean i;
    public final int j;
    public final int k;

    public tq2(int g, boolean h, boolean i, int j, int k) {
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.k = k;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = c71.u0(parcel, 20293);
        // each field: header with field id and size 4, then the value
        parcel.writeInt(262145);
        parcel.writeInt(this.g);
        // 262146 is 4 × 65536 + 2, meaning size 4 and field id 2; the headers that follow carry
        // ids 3 to 5.
        parcel.writeInt(262146);
        parcel.writeInt(this.h ? 1 : 0);
        parcel.writeInt(262147);
        parcel.writeInt(this.i ? 1 : 0);
        parcel.writeInt(262148);
        parcel.writeInt(this.j);
        parcel.writeInt(262149);
        parcel.writeInt(this.k);
        c71.v0(parcel, headerPosition);
    }
}
