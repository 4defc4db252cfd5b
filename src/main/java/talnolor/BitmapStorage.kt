package talnolor

import android.graphics.Bitmap

/**
 * Keeps bitmaps under numeric ids, e.g. the user's avatar or icons of stored items.
 */
interface BitmapStorage {
    /**
     * Stores the bitmap and returns its id (never 0).
     */
    fun store(bitmap: Bitmap): Int

    /**
     * The bitmap stored under the id, or null.
     */
    fun getBitmap(id: Int): Bitmap?
}

/**
 * Other names of [BitmapStorage] used by the stores' callers.
 */
typealias Storage = BitmapStorage

typealias AvatarStorage = BitmapStorage
