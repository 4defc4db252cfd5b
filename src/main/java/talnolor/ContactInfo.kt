package talnolor

import android.graphics.Bitmap

/** A contact of the address book as far as it was read: name, postal address and photo. */
class ContactInfo(val name: String?, val address: String?, val photo: Bitmap?)
