package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import android.text.style.URLSpan
import android.view.View
import de.talnolor.tracking.Webbug

/**
 * This class extends [URLSpan] by making it possible to track clicks.
 */
internal open class TrackableURLSpan : URLSpan {
    private val trackingGroupName: String?

    constructor(src: Parcel) : super(src) {
        // Read after super(src) so the order matches writeToParcel: URLSpan's data first, then the
        // group name.
        trackingGroupName = src.readString()
    }

    /**
     * @param url The URL that should be opened.
     * @param trackingGroupName The Webbug SID that should be tracked upon leaving. If not supplied, nothing will be tracked.
     */
    constructor(url: String?, trackingGroupName: String? = null) : super(url) {
        this.trackingGroupName = trackingGroupName
    }

    override fun onClick(widget: View) {
        // The event is tracked before super.onClick opens the URL.
        trackingGroupName?.let { Webbug.trackEvent(it) }
        super.onClick(widget)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(trackingGroupName)
    }

    companion object {
        /**
         * Always rebuilds a plain TrackableURLSpan, so a subclass restored from a parcel comes
         * back as this class.
         */
        @JvmField
        var CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<Any> {
            override fun createFromParcel(source: Parcel): Any {
                return TrackableURLSpan(source)
            }

            override fun newArray(size: Int): Array<Any?> {
                return arrayOfNulls(size)
            }
        }
    }
}
