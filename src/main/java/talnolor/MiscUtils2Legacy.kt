/*
 * Turns a boolean into one of two cache strategies, and copies a shape style's attributes onto the
 * matching polygon, line and point styles. applyShapeStyle reads each optional attribute of the
 * shape style in turn: fill color and opacity, stroke color and opacity, stroke width, z-index and
 * icon. A null attribute leaves its target styles as they were, except the z-index, which is
 * always written. The polygon and line styles get the same stroke color, width and z-index, and
 * only the point style gets the icon.
 */
package talnolor

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.os.Process
import android.util.Log
import android.util.Size
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import androidx.core.content.PermissionChecker
import androidx.core.view.children
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import androidx.lifecycle.ViewModel
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIProduct
import de.talnolor.location.LocationScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.LiveMap
import de.talnolor.spf.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.LocationResourceProvider
import java.io.IOException
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Two members of MiscUtils2 that nothing calls and that need classes the build lacks (the Google
 * Maps GeoJSON styles and the library's cache strategies); they stay out of the build here.
 */
object MiscUtils2Legacy {
    /**
     * Each call builds a new instance: true gives a KeyedCache, false a ComputeOnceCache.
     */
    fun selectStrategy(table: Boolean): CacheStrategy {
        return if (table) KeyedCache() else ComputeOnceCache()
    }

    fun applyShapeStyle(
        style: ShapeStyle,
        zIndexTranslator: ZIndexTranslator,
        context: Context,
        polygonStyle: PolygonStyle,
        lineStyle: LineStringStyle,
        pointStyle: PointStyle,
    ) {
        style.fillColor?.let {

            // With an opacity set, the color and opacity go through GraphicUtils.rgbSetAlpha;
            // without one, the color's Int value is used as it is.
            polygonStyle.setFillColor(

                style.fillOpacity?.let { opacity ->

                    GraphicUtils.rgbSetAlpha(it.toInt(), opacity.toDouble())

                } ?: it.toInt()
            )
        }

        style.strokeColor?.let {

            // The stroke color is computed once and given to both the polygon and line styles, so
            // their outlines match.
            val color = style.strokeOpacity?.let { opacity ->
                GraphicUtils.rgbSetAlpha(it.toInt(), opacity.toDouble())

            } ?: it.toInt()

            polygonStyle.setStrokeColor(color)
            lineStyle.setStrokeColor(color)
        }

        // Any fractional part is dropped before the dp-to-pixel conversion.
        style.strokeWidth?.let { strokeWidth ->

            val width = AppUtils.dpToPx(context, strokeWidth.toInt()).toFloat()

            polygonStyle.setStrokeWidth(width)
            lineStyle.setStrokeWidth(width)
        }

        // An unset zIndex is translated as 0.
        val zIndex = zIndexTranslator.translate(style.zIndex ?: 0)

        // The point style takes no z-index. Only the polygon and line styles get the translated
        // value.
        polygonStyle.setZIndex(zIndex)
        lineStyle.setZIndex(zIndex)

        style.iconResName?.let {
            // The icon name is set on a new Location so that LocationResourceProvider can load the
            // map bitmap for it, and that bitmap becomes the point style's icon.
            val iconLocation = Location().apply { setIconName(it) }
            val bitmap = LocationResourceProvider(context, iconLocation).mapBitmap
            pointStyle.setIcon(bitmap.fromBitmap())
        }
    }
}
