/*
 * Carries a status code, an API version and an optional Intent as a Parcelable result, and turns
 * the code into a Status for getStatus. writeToParcel frames the fields between a begin header
 * call and a finish header call, writing them as fields 1, 2 and 3 in that order.
 */
package talnolor;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusResult2 extends ParcelableResult implements HasStatus {

    public static final Parcelable.Creator<StatusResult2> CREATOR = new StatusResultCreator();

    public final int apiVersion;
    public int statusCode;
    public Intent intent;

    public StatusResult2() {
        // The no-argument form uses API version 2, status code 0 and no intent.
        apiVersion = 2;
        statusCode = 0;
        intent = null;
    }

    @Override
    public final Status getStatus() {
        // A code of 0 yields Status.l, and any other code yields Status.n.
        if (statusCode == 0) {
            return Status.l;
        } else {
            return Status.n;
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int start = TalnolorUtils.beginObjectHeader(out, 20293);

        out.writeInt(1 | 0x00040000);
        out.writeInt(apiVersion);
        out.writeInt(2 | 0x00040000);
        out.writeInt(statusCode);

        TalnolorUtils.writeParcelable(out, 3, intent, flags, false);

        // finishObjectHeader needs the position that beginObjectHeader returned.
        TalnolorUtils.finishObjectHeader(out, start);
    }

    public StatusResult2(int apiVersion, int statusCode, Intent intent) {
        this.apiVersion = apiVersion;
        this.statusCode = statusCode;
        this.intent = intent;
    }

}
