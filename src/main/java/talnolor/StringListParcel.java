/*
 * Parcelable holding a list of strings and a list of fragment state objects, written and read in
 * that fixed order.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressLint("BanParcelableUsage")
public class StringListParcel implements Parcelable {
    public static final Creator<StringListParcel> CREATOR = new Creator<StringListParcel>() {
        @Override
        public StringListParcel createFromParcel(Parcel in) {
            return new StringListParcel(in);
        }

        @Override
        public StringListParcel[] newArray(int size) {
            return new StringListParcel[size];
        }
    };
    public final List<String> strings;
    public final List<androidx.fragment.app.b> fragmentStates;

    public StringListParcel(Parcel in) {
        // Reading must follow the order used in writeToParcel, strings first and the typed list
        // second, or the fields are misread.
        this.strings = in.createStringArrayList();
        this.fragmentStates = in.createTypedArrayList(androidx.fragment.app.b.CREATOR);
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.strings);
        // writeTypedList writes each element through its own writeToParcel, which matches the
        // CREATOR used to read the list back.
        dest.writeTypedList(this.fragmentStates);
    }
}
