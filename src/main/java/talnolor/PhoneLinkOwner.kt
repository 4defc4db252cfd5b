package talnolor

import android.content.Context

/**
 * Gives a [PhoneClickableSpan] the context it dials from.
 */
interface PhoneLinkOwner {
    val context: Context
}
