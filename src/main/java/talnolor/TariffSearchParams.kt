package talnolor

import android.os.Parcel
import android.os.Parcelable
import de.talnolor.data.Location

/**
 * A tariff search: start and end location, the travel date (null means now) and the tariff
 * context. Passed to the TariffListScreen in its arguments, so it is Parcelable; the locations
 * travel in their string form (getLocationAsString), the date as millis.
 */
class TariffSearchParams(
    val startLocation: Location?,
    val endLocation: Location?,
    val date: TalnolorDateTime?,
    var tariffContext: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(startLocation?.getLocationAsString())
        dest.writeString(endLocation?.getLocationAsString())
        dest.writeValue(date?.mutableDateTime?.millis)
        dest.writeString(tariffContext)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TariffSearchParams> {
        override fun createFromParcel(source: Parcel): TariffSearchParams = TariffSearchParams(
            Location.createLocation(source.readString()),
            Location.createLocation(source.readString()),
            (source.readValue(Long::class.java.classLoader) as Long?)?.let { TalnolorDateTime(it) },
            source.readString()
        )

        override fun newArray(size: Int): Array<TariffSearchParams?> = arrayOfNulls(size)
    }
}
