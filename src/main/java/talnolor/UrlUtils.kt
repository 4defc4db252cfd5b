/*
 * Holds static helpers, many of which rewrite map tile URL templates. Placeholders written in
 * three bracket styles are replaced with a scale factor, tile coordinates or configuration values,
 * and double-underscore tokens are resolved through a layered configuration lookup. getLayerUrl
 * ties these together: it picks the retina or normal layer URL, then resolves its configuration
 * tokens. The remaining members are small separate helpers for views, touch hit-testing, strings,
 * streams, numbers and coroutines.
 */
package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.os.RemoteException
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView

import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.spf.R
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils

import java.io.EOFException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.GenericArrayType
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.concurrent.CancellationException

import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.Reflection

import kotlinx.serialization.json.JsonObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted as createCoroutineUninterceptedImpl

open class UrlUtils {

    companion object {

        /**
         * This is a single shared instance for Java callers; the class itself holds no fields.
         */
        @JvmField
        val INSTANCE = UrlUtils()

        /** A new scope on the main thread, for UI work started from a background coroutine. */
        @JvmStatic
        fun createDefaultScopeContext(): kotlinx.coroutines.CoroutineScope = kotlinx.coroutines.MainScope()

        @JvmStatic
        fun replacePlaceholder(
            url: String,
            placeholder: String,
            replacement: String
        ): String {
            // The three syntaxes $(name), %(name) and {name} are replaced one after another, and
            // every occurrence is replaced. For example, "t/{x}/$(x)" with placeholder x and
            // replacement "5" becomes "t/5/5".
            return url.replace("$($placeholder)", replacement)
                .replace("%($placeholder)", replacement)
                .replace("{$placeholder}", replacement)
        }

        @JvmStatic
        fun withScale(url: String, retina: Boolean): String {
            return replacePlaceholder(
                url = url,
                placeholder = "scale",
                replacement = (if (retina) 2 else 1).toString()
            )
        }

        @JvmStatic
        fun withXyzPlaceholders(url: String, x: Int, y: Int, z: Int): String {
            var result = url

            // The local function reassigns result, so each coordinate is substituted into the
            // output of the previous step.
            fun replacePlaceholderWithInt(placeholder: String, placeholderValue: Int) {
                result = replaceIntPlaceholder(result, placeholder, placeholderValue)
            }

            replacePlaceholderWithInt("x", x)
            replacePlaceholderWithInt("y", y)
            replacePlaceholderWithInt("z", z)

            return result
        }

        @JvmStatic
        fun getLayerUrl(layer: BaseHaitiLayer, retina: Boolean): String {
            // A null URL for the chosen density yields an empty string rather than null.
            val layerUrl = if (retina) layer.retinaUrl else layer.url
            return layerUrl?.let { replaceConfigPlaceholders(it) } ?: ""
        }

        /**
         * Look up the value in the configuration using the following rules
         * 1. Check the overridden values.
         * 2. Check the app configuration.
         * 3. Check the base key of a known host key.
         */
        @JvmStatic
        fun lookupConfigValue(key: String): String? {
            // First check if the value is overridden
            var value = OnlineConfig.instance.overrides.getValue(key)

            // Lookups run in order: overrides first, then the app properties, then the base key.
            if (value == null) {
                // Next check if the value is defined by the app config
                value = MainConfig.instance.properties.getString(key, null)

                if (value == null) {
                    // Finally fall back to the base key, which is looked up the same way
                    val defaultKey = when (key) {
                        "GISHOST" -> "BASE_GISHOST"
                        "HAITI" -> "BASE_HAITI"
                        else -> null
                    }
                    if (defaultKey != null) {
                        value = lookupConfigValue(defaultKey)
                    }
                }
            }
            return value
        }

        @JvmStatic
        fun containsPlaceholder(url: String, placeholder: String): Boolean {
            // Returns true if the name appears in any one of the three placeholder syntaxes.
            return url.contains("$($placeholder)") || url.contains("%($placeholder)") || url.contains("{$placeholder}")
        }

        @JvmStatic
        fun containsScale(url: String): Boolean = containsPlaceholder(url, "scale")

        @JvmStatic
        fun isHighDensity(context: Context): Boolean {
            val density = context.resources.displayMetrics.density
            // A density of 2.0 returns true and 1.5 returns false.
            return density >= 2f
        }

        @JvmStatic
        fun replaceConfigPlaceholders(url: String): String? {
            // The pattern matches tokens such as __GISHOST__ or __BASE_HAITI__: letter-and-digit
            // segments joined by single underscores, wrapped in double underscores. Group 1
            // captures the key without the wrapping underscores.
            val regex = """__((?:[A-Za-z0-9]+_)*[A-Za-z0-9]+)__""".toRegex()
            val matches = regex.findAll(url)
            var placeholder = url

            for (match in matches) {
                // A token with no configuration value stays in the URL as it is. Because replace
                // substitutes every occurrence, a token that appears twice is resolved on its
                // first match.
                val value = match.groupValues.getOrNull(1)?.let { lookupConfigValue(it) } ?: continue
                placeholder = placeholder.replace(match.value, value)
            }

            return placeholder
        }

        @JvmStatic
        fun lerp(start: Float, end: Float, fraction: Float): Float {
            // A fraction of 0 gives start and 1 gives end. Values outside that range extrapolate,
            // and for start 10, end 20 and fraction 0.25 the result is 12.5.
            return fraction * end + (1.0f - fraction) * start
        }

        @JvmStatic
        fun String.interleave(other: String): String {
            val sizeDiff = length - other.length
            // The receiver must be as long as other or one character longer. For example,
            // "ace".interleave("bd") gives "abcde".
            require(sizeDiff in 0..1) { "Invalid input received" }
            val result = StringBuilder(length + other.length)
            for (i in this.indices) {
                result.append(this[i])
                if (other.length > i) {
                    result.append(other[i])
                }
            }
            return result.toString()
        }

        @JvmStatic
        fun TextView.setTextOrHide(captionRes: Int) {
            // A resource id of 0 means there is no caption, so the text is cleared and the view is
            // set to GONE, which takes no layout space.
            if (captionRes == 0) {
                text = ""
                visibility  = View.GONE
           } else {
                setText(captionRes)
                visibility = View.VISIBLE
            }
        }

        @JvmStatic
        fun hasPassThroughTouch(view: View, event: MotionEvent): Boolean {
            // Children are searched depth-first, and any tagged descendant under the touch returns
            // true before the view's own tag is checked.
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    if (hasPassThroughTouch(child, event)) {
                        return true
                    }
                }
            }

            if (view.getTag(R.id.tag_pass_touches_through) != null) {
                val location = IntArray(2)
                view.getLocationOnScreen(location)
                val xLocation = location[0]
                val yLocation = location[1]
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                // The view's screen position is compared with the raw screen coordinates of the
                // event. The comparisons are strict, so a touch exactly on an edge is not a hit.
                val hit =
                    (x > xLocation && x < xLocation + view.width) && (y > yLocation && y < yLocation + view.height)
                return hit
            }

            return false
        }

        @JvmStatic
        fun List<Number>.average(): Int {
            var sum: Long = 0L
            forEach {
                // Each value is truncated to Int before it is summed, so [1.9, 2.9] sums to 3 and
                // averages to 1. With an empty list, the Long division by zero throws
                // ArithmeticException.
                sum += it.toInt()
            }
            return sum.div(size).toInt()
        }

        /**
         * Control characters and spaces are trimmed from both ends, then the name must match
         * exactly, including case. Any unknown name gives null.
         */
        @JvmStatic
        fun String.parseZugPosMode(): TalnolorDataTypes.ZugPosMode? = when (trim { it <= ' ' }) {
            "REPORT_ONLY_WITH_STOPS" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS
            "CALC_FOR_REPORT_START" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START
            "CALC_FOR_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT
            "CALC" -> TalnolorDataTypes.ZugPosMode.CALC
            "CALC_ONLY" -> TalnolorDataTypes.ZugPosMode.CALC_ONLY
            "CALC_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_REPORT
            "REPORT_ONLY" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY
            else -> null
        }

        @JvmStatic
        fun toUrlTemplate(url: String): String {
            // This turns $(x) and %(x) into {x}, and likewise for y and z. The {x} replacement
            // step maps {x} onto itself, so existing braces are kept.
            return replacePlaceholder(replacePlaceholder(replacePlaceholder(url, "x", "{x}"), "y", "{y}"), "z", "{z}")
        }

        @JvmStatic
        fun <T : Comparable<T>> T?.compareNullable(other: T?): Int {
            // The identity check also covers the case where both values are null. A null value
            // sorts before any non-null value.
            if (this === other) return 0
            if (this == null) return -1
            if (other == null) return 1
            return this.compareTo(other)
        }

        @JvmStatic
        fun InputStream.copyTo(out: OutputStream, bufferSize: Int = DEFAULT_BUFFER_SIZE): Long {
            var bytesCopied: Long = 0
            val buffer = ByteArray(bufferSize)
            // read returns -1 at the end of the stream, which ends the loop. Neither stream is
            // closed, and the return value is the total number of bytes written.
            var bytes = read(buffer)
            while (bytes >= 0) {
                out.write(buffer, 0, bytes)
                bytesCopied += bytes
                bytes = read(buffer)
            }
            return bytesCopied
        }

        @JvmStatic
        fun Function2<Any?, Continuation<Any?>, Any?>.createCoroutineUnintercepted(
            receiver: Any?,
            completion: Continuation<*>
        ): Continuation<Unit> {
            // The function is cast to a suspend lambda with a receiver and handed to the
            // standard-library builder. The returned continuation does not run until resume is
            // called on it.
            @Suppress("UNCHECKED_CAST")
            return (this as suspend Any?.() -> Any?).createCoroutineUninterceptedImpl(receiver, completion as Continuation<Any?>)
        }

        @JvmStatic
        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            // This is the Euclidean distance, so (0,0) to (3,4) gives 5.
            return Math.hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
        }

        @JvmStatic
        fun replaceIntPlaceholder(url: String, placeholder: String, value: Int): String {
            // The value is written in decimal, so -3 becomes "-3".
            return replacePlaceholder(url, placeholder, value.toString())
        }
    }
}
