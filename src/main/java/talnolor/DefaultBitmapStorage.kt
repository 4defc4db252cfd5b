package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream

/**
 * Stores bitmaps as PNG files in the app's files folder; a bitmap's id is the hash of its content,
 * so storing the same picture again gives the same id.
 */
class DefaultBitmapStorage(context: Context) : BitmapStorage {

    private val dir = File(context.filesDir, "bitmaps")

    override fun store(bitmap: Bitmap): Int {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val id = (31 * (31 * pixels.contentHashCode() + bitmap.width) + bitmap.height).let { if (it == 0) 1 else it }
        val file = File(dir, "$id.png")
        if (!file.exists()) {
            dir.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        return id
    }

    override fun getBitmap(id: Int): Bitmap? {
        val file = File(dir, "$id.png")
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }
}

typealias ContextStorage = DefaultBitmapStorage
