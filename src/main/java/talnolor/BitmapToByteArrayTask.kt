/*
 * Loads a bitmap through the ImageLoadTask flow and gives the listener the bytes
 * GraphicUtils.toByteArray makes of it; a null bitmap gives null.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.utils.GraphicUtils

class BitmapToByteArrayTask(context: Context, listener: Function1<ByteArray, Unit>, asAtlas: Boolean?,
                            tileWidth: Int, tileHeight: Int)
  : ImageLoadTask<ByteArray>(context, listener, asAtlas, tileWidth, tileHeight) {

  override fun convert(bitmap: Bitmap?): ByteArray? = bitmap?.let {
    GraphicUtils.toByteArray(bitmap)
  }
}
