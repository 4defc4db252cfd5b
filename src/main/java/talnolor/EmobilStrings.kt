package talnolor

import android.content.Context

/**
 * The texts of the e-mobility (vehicle box) booking details; its context also dials the phone
 * links of its messages.
 */
open class EmobilStrings(context: Context) : PriceFormatter(context), PhoneLinkOwner
