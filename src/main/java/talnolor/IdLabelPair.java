/*
 * Holds an immutable int code and label, compares and hashes them as a value, and writes them to a
 * Parcel as a safe-parcel object with field 1 for the code and field 2 for the label.
 */
package talnolor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of an integer code and a label.
 */
public class IdLabelPair extends AbstractSafeParcelable {

    public static final Parcelable.Creator<IdLabelPair> CREATOR = new IdLabelPairCreator();

    public final int code;

    public final String label;

    public IdLabelPair(int code,
                       String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final int hashCode() {
        // Only the code is hashed, so pairs that share a code but differ in label collide; this
        // still agrees with equals, since equal pairs always share a code.
        return code;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IdLabelPair)) {
            return false;
        }
        IdLabelPair otherIdLabelPair = (IdLabelPair) o;
        return otherIdLabelPair.code == code
                && Objects.equal(otherIdLabelPair.label, label);
    }

    @Override
    public final String toString() {
        // For code 7 and label Bus this gives 7:Bus; a null label prints as null.
        return code + ":" + label;

    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here must be handed to finishObjectHeader after the last field is
        // written.
        int headerPosition = SafeParcelWriter.beginObjectHeader(out, 20293);
        int code = this.code;
        // header of field 1: an int of 4 bytes
        out.writeInt(262145);
        out.writeInt(code);
        SafeParcelWriter.writeString(out, 2, label, false);
        SafeParcelWriter.finishObjectHeader(out, headerPosition);
    }
}
