/*
 * Base for items built on a GeoPoint, holding only the application context.
 */
package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint

abstract class GeoPointItem(
    val point: GeoPoint, context: Context, val type: Int, val iconResId: Int?
) {
    val appContext: Context = context.applicationContext
}
