/*
 * Carries request params through a Parcel as a single string: writeToParcel stores their
 * serialized form, and CREATOR parses that string back into a new wrapper.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import talnolor.AbstractRequestParams

/**
 * Simple Parcelable wrapper for [AbstractRequestParams].
 */
internal class RequestParamParcel(val params: AbstractRequestParams?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(params?.serialize())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RequestParamParcel> {
        /**
         * A null string, written when params was null, gives a wrapper with null params.
         */
        override fun createFromParcel(parcel: Parcel) = RequestParamParcel(parcel.readString()?.let { AbstractRequestParams.parse(it) })

        override fun newArray(size: Int): Array<RequestParamParcel?> = arrayOfNulls(size)
    }
}
