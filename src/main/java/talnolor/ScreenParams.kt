package talnolor

import android.os.Parcel
import android.os.Parcelable

/**
 * The tabs of a location screen and the one it opens on. Without given modes the screen has a tab
 * for every mode (departures, arrivals, info).
 */
class ScreenParams(modes: Array<TableMode>?, val defaultMode: TableMode) : Parcelable {

    val modes: Array<TableMode> = modes ?: TableMode.values()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringArray(modes.map { it.name }.toTypedArray())
        dest.writeString(defaultMode.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ScreenParams> {
        override fun createFromParcel(source: Parcel): ScreenParams {
            val modes = source.createStringArray()?.map { TableMode.valueOf(it) }?.toTypedArray()
            return ScreenParams(modes, TableMode.valueOf(source.readString()!!))
        }

        override fun newArray(size: Int): Array<ScreenParams?> = arrayOfNulls(size)
    }
}
