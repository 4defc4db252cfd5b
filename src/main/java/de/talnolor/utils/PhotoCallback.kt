package de.talnolor.utils

import android.graphics.Bitmap

/**
 * Gets the picture a [PhotoShooter] or [GalleryImagePicker] delivered, or hears that none could
 * be had.
 */
interface PhotoCallback {
    fun onPhotoTaken(picture: Bitmap?)

    fun onPhotoError()
}
