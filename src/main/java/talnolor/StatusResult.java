/*
 * Wraps a Status so it can be returned as a result and written to a parcel as an object block with
 * a single field, id 1, that holds the status.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusResult extends ParcelableResult implements HasStatus {

    public final Status status;

    public StatusResult(Status paramStatus) {
        this.status = paramStatus;
    }

    public static final Parcelable.Creator<StatusResult> CREATOR;

    static {
        new StatusResult(Status.l);
        CREATOR = new StatusCreator();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The start position returned here must be passed to finishObjectHeader, which closes the
        // block around the status field.
        int start = ParcelWriterUtils.beginObjectHeader(dest, 20293);
        ParcelWriterUtils.writeParcelable(dest, 1, status, flags, false);
        ParcelWriterUtils.finishObjectHeader(dest, start);
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
