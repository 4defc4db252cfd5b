/*
 * Parcelable wrapper around a Bundle, which it writes as field 2 inside a header block; its
 * CREATOR is a ParcelableBundleCreator.
 */
package talnolor;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public final class ParcelableBundle extends ParcelableBase {
    public static final Parcelable.Creator<ParcelableBundle> CREATOR = new ParcelableBundleCreator();
    public Map<String, String> extras;
    public Bundle jsonBundle;

    public ParcelableBundle(Bundle bundle) {
        this.jsonBundle = bundle;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // beginHeader returns the start position that finishHeader needs to close the block. The
        // bundle is the only field written; extras is not written.
        int headerStart = TalnolorUtils.beginHeader(parcel, 20293);
        TalnolorUtils.writeBundle(parcel, 2, this.jsonBundle, false);
        TalnolorUtils.finishHeader(parcel, headerStart);
    }
}
