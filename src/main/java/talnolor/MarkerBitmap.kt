/*
 * Holds a bitmap together with the PointF anchor used for it.
 */
package talnolor

import android.graphics.Bitmap
import android.graphics.PointF

class MarkerBitmap(val bitmap: Bitmap, val anchor: PointF)
