/*
 * Gathers unrelated helpers in one singleton: byte and hex utilities, Bundle building, LiveData
 * posting, animation padding, a view-tree search for snap targets, icon styling, and assembly of
 * LocationScreen instances with their arguments. The object stores no state of its own, so the
 * methods can be called in any order. Some methods delegate to others: createLocationScreen and
 * createResultScreen both build through buildScreen, xorBytesOfEqualLength goes through xorBytes,
 * and findDragSnapTarget walks the tree via collectSnapTargets. The object also acts as a Play
 * services Task continuation that unwraps a Bundle result.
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
 * Implementing the Play services Continuation lets this singleton be passed directly where a Task
 * continuation is expected; see then below.
 */
object MiscUtils2 : Continuation<Any?, Any?> {
    fun createCustomTabsManager(): ExternalLinkHelper {
        // Loads the implementation by class name at run time, so this code compiles and runs
        // whether or not that class is present. newInstance needs a public no-argument
        // constructor.
        try {
            @Suppress("UNCHECKED_CAST")
            return Class.forName("de.talnolor.web.ChromeCustomTabsExternalBrowserManager").newInstance() as ExternalLinkHelper
        } catch (ex: Exception) {
            // Any failure falls back to DefaultExternalLinkHelper instead of propagating: a
            // missing class, a failed constructor or a failed cast to ExternalLinkHelper.
            ex.printStackTrace()
            return DefaultExternalLinkHelper()
        }
    }

    fun getMapPreferences(configuration: MapConfiguration, profile: String?): KeyValueStore {
        // One storage per configuration key and profile; with String.format a null profile becomes
        // the text "null" in the name.
        val storage = PreferencesStorage.openPlainStorage(String.format("map_preferences_%s_%s", configuration.key, profile))
        val config = storage.getString("configVersion")
        // Stored entries are dropped only when an earlier version was recorded and the
        // configuration rejects it. A missing version counts as compatible.
        if (config != null && !configuration.isCompatibleVersion(config)) {
            storage.clear()
        }
        // The current version is written on every call, so the next call compares against it.
        storage.putString("configVersion", configuration.persistenceVersionCode)
        return storage
    }

    val isAndroidAvailable: Boolean
        get() {
            try {
                // Passing a null loader asks the bootstrap class loader without initializing the
                // class, so this only probes whether the Android framework classes are reachable.
                Class.forName("android.app.Application", false, null)
            } catch (ignored: Exception) {
                return false
            }
            return true
        }

    /**
     * Returns true only when neither hide condition below holds. For example, a map that is
     * enabled, has no filters and no livemapButton, with a non-null disabled liveMapState, gives
     * true. The same map with a null liveMapState makes menuItemDisabled true and so gives false.
     */
    fun shouldHideLivemap(map: LiveMap?, liveMapState: LiveMapState?, filterState: MapFilterState?): Boolean {
        if (map == null) {
            // Without a map, the result follows the live map state alone: true only when it exists
            // and is enabled.
            return liveMapState != null && liveMapState.enabled
        }

        // Set when the map offers a journey or connection filter but an existing filter state has
        // neither filter active.
        val hideFilterButton = (map.journeyFilter || map.connectionFilter) &&
                filterState != null &&
                !filterState.hasJourneyFilter() &&
                !filterState.hasConnectionFilter()

        val menuItemDisabled = !map.enabled || map.livemapButton ||
                map.connectionFilter && (filterState == null || !filterState.hasConnectionFilter()) ||
                map.journeyFilter && (filterState == null || !filterState.hasJourneyFilter()) ||
                liveMapState == null || liveMapState.enabled

        // An enabled live map state cancels every reason in menuItemDisabled.
        val hideMenuItem = menuItemDisabled && (liveMapState == null || !liveMapState.enabled)

        return !(hideFilterButton || hideMenuItem)
    }

    /** The same test as [shouldHideLivemap]: true while live journeys may be shown. */
    fun shouldShowLivemap(map: LiveMap?, liveMapState: LiveMapState?, filterState: MapFilterState?): Boolean =
        shouldHideLivemap(map, liveMapState, filterState)

    /** Sets the value at once (on the calling thread). */
    @Suppress("UNCHECKED_CAST")
    fun updateValue(liveData: MutableLiveData<*>, value: Any?) {
        (liveData as MutableLiveData<Any?>).value = value
    }

    /**
     * Hands the block to the androidx liveData builder, which starts it when the LiveData gains an
     * active observer and cancels it once it has had no active observers for timeoutInMs, 5000 ms
     * by default.
     */
    fun liveDataWithTimeout(
        context: CoroutineContext = EmptyCoroutineContext,
        timeoutInMs: Long = 5000L,
        block: Function2<Any, Any, Any>,
    ): LiveData<Any?> {
        @Suppress("UNCHECKED_CAST")
        return androidx.lifecycle.liveData(context, timeoutInMs, block as (suspend LiveDataScope<Any?>.() -> Unit))
    }

    /**
     * Inserts an empty animator lasting as long as the longest animation (including its start delay)
     * before playing all animations together.
     */
    fun playTogetherWithPadding(set: AnimatorSet, list: MutableList<Animator>) {
        // Each animator counts as startDelay plus duration. For example, delay 100 with duration
        // 300 and delay 0 with duration 250 give a padding of 400 ms. An empty list gives a 0 ms
        // padding.
        var maxDuration: Long = 0
        for (it in list) {
            maxDuration = max(
                maxDuration,
                (it.startDelay + it.duration)
            )
        }
        // Mutates the caller's list by inserting the padding animator at index 0, so the list
        // grows by one.
        list.add(0, ValueAnimator.ofInt(0, 0).apply {
            duration = maxDuration
        })
        set.playTogether(list)
    }

    fun postUnitToUiThread(liveData: MutableLiveData<*>) = postToUiThread(liveData, Unit)

    /**
     * The work runs through AppUtils.runOnUiThread inside an ActionRunnable built from liveData,
     * value and 6.
     */
    fun postToUiThread(liveData: MutableLiveData<*>, value: Any?) {
        AppUtils.runOnUiThread(ActionRunnable(liveData, value, 6))
    }

    /**
     * Shadows Kotlin's listOf inside this object and returns a new ArrayList holding the values in
     * order, even when there are none.
     */
    fun listOf(vararg values: Any?): MutableList<Any?> = if (values.isNotEmpty()) values.toCollection(ArrayList()) else mutableListOf()

    /**
     * Reads from and writes to each buffer at its current position, so all three positions advance
     * by length. The check runs before any byte is touched, so a rejected call leaves the buffers
     * unchanged.
     */
    fun xorBuffers(destination: ByteBuffer, x: ByteBuffer, y: ByteBuffer, length: Int) {
        if (length < 0 || x.remaining() < length || y.remaining() < length || destination.remaining() < length) {
            throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        var i = 0;
        while (i < length) {
            destination.put((x.get().toInt() xor y.get().toInt()).toByte())
            i++
        }

    }

    fun xorBytes(
        x: ByteArray,
        offsetOfX: Int,
        y: ByteArray,
        offsetOfY: Int,
        length: Int,
    ): ByteArray {
        // Subtracting instead of adding keeps offset plus length from overflowing. For example,
        // x.size 4, offsetOfX 1 and length 3 passes and reads indices 1 to 3, while offsetOfX 2 is
        // rejected.
        if (length < 0 || x.size - length < offsetOfX || y.size - length < offsetOfY) {
            throw IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        val result = ByteArray(length);
        for (i in 0 until length) {
            result[i] = (x[offsetOfX + i].toInt() xor y[offsetOfY + i].toInt()).toByte();
        }
        return result;
    }


    /**
     * The result has the same length as the inputs. Mismatched sizes throw before any work is
     * done.
     */
    fun xorBytesOfEqualLength(x: ByteArray, y: ByteArray): ByteArray {
        if (x.size != y.size) {
            throw IllegalArgumentException("The lengths of x and y should match.");
        }
        return xorBytes(x, 0, y, 0, x.size);
    }

    /**
     * Decodes the three-state byte form written by booleanToByte. Every byte other than 0 and 1,
     * including -1, maps to null, so a round trip keeps all three values.
     */
    fun byteToBoolean(byte: Byte): Boolean? {
        when (byte) {
            0.toByte() -> {
                return false
            }
            1.toByte() -> {
                return true
            }
            else -> return null
        }


    }

    fun booleanToByte(boolean: Boolean?): Byte {
        return when (boolean) {
            false -> 0
            true -> 1
            null -> -1
        }
    }

    /**
     * Like postToUiThread, but uses MultiTaskRunnable2 with 8 and accepts a null liveData.
     */
    fun postToUiThreadNow(liveData: MutableLiveData<*>?, value: Any?) {
        AppUtils.runOnUiThread(MultiTaskRunnable2(liveData, value, 8))
    }

    fun createIconStyle(icon: HCIIcon?): StyledProductIcon =
        createIconStyleWithProduct(icon, null)

    /**
     * A missing icon or field falls back to null text or to 0 for colors and zIndex. shortText
     * tries the icon's short text, then the product's short name, then the icon's full text, then
     * the product name. longText uses only the full icon text or the product name.
     */
    fun createIconStyleWithProduct(icon: HCIIcon?, product: HCIProduct?): StyledProductIcon =
        StyledProductIcon(
            iconResource = icon?.res,
            backgroundResource = icon?.shpRes ?: icon?.shp?.toString(),
            foregroundColor = icon?.fg?.toColorInt() ?: 0,
            backgroundColor = icon?.bg?.toColorInt() ?: 0,
            borderColor = icon?.brd?.toColorInt() ?: 0,
            zIndex = icon?.zIdx?.toInt() ?: 0,
            shortText = icon?.txtS ?: product?.nameS ?: icon?.txt ?: product?.name,
            longText = (icon?.txt) ?: (product?.name),
            shape = icon?.let { it.shp.toShapeType() }
        )

    /**
     * Writes the simple class name, an opening brace and the identity hash in hex, for example
     * Foo{1b6d3586, with no closing brace. A null object writes just null.
     */
    fun appendObjectIdentity(o: Any?, sb: StringBuilder) {
        if (o == null) {
            sb.append("null")
            return
        }
        var typeName = o.javaClass.getSimpleName()
        // Anonymous classes have an empty simple name. The full name is then cut after its last
        // character 46, keeping only the trailing segment.
        if (typeName.isEmpty()) {
            typeName = o.javaClass.getName()
            val lastDot = typeName.lastIndexOf(46.toChar())
            if (lastDot > 0) {
                typeName = typeName.substring(lastDot + 1)
            }
        }
        sb.append(typeName).append('{').append(Integer.toHexString(System.identityHashCode(o)))
    }

    @Suppress("UNCHECKED_CAST")
    fun toBundle(vararg data: PairValue<*, *>): Bundle {
        val b = Bundle(data.size)
        for (pair in data) {
            // Keys are cast to String?, so a non-String key throws ClassCastException.
            val k = pair.first as String?
            val v = pair.second

            // Branch order matters. Primitive wrappers, arrays and Bundle come before Serializable
            // and Parcelable because those values also implement these interfaces, and a null
            // value is stored as a null String.
            when (v) {
                null -> b.putString(k, null)
                is Boolean -> b.putBoolean(k, v)
                is Byte -> b.putByte(k, v)
                is Char -> b.putChar(k, v)
                is Double -> b.putDouble(k, v)
                is Float -> b.putFloat(k, v)
                is Int -> b.putInt(k, v)
                is Long -> b.putLong(k, v)
                is Short -> b.putShort(k, v)
                is Bundle -> b.putBundle(k, v)
                is CharSequence -> b.putCharSequence(k, v)
                is Parcelable -> b.putParcelable(k, v)
                is BooleanArray -> b.putBooleanArray(k, v)
                is ByteArray -> b.putByteArray(k, v)
                is CharArray -> b.putCharArray(k, v)
                is DoubleArray -> b.putDoubleArray(k, v)
                is FloatArray -> b.putFloatArray(k, v)
                is IntArray -> b.putIntArray(k, v)
                is LongArray -> b.putLongArray(k, v)
                is ShortArray -> b.putShortArray(k, v)
                is Array<*> -> {
                    // Typed arrays are dispatched on their element class. String is checked before
                    // CharSequence, and other Serializable element types are stored whole through
                    // putSerializable.
                    val componentType = v.javaClass.componentType!!
                    when {
                        Parcelable::class.java.isAssignableFrom(componentType) -> b.putParcelableArray(k, v as Array<Parcelable>)
                        String::class.java.isAssignableFrom(componentType) -> b.putStringArray(k, v as Array<String>)
                        CharSequence::class.java.isAssignableFrom(componentType) -> b.putCharSequenceArray(k, v as Array<CharSequence>)
                        Serializable::class.java.isAssignableFrom(componentType) -> b.putSerializable(k, v as Serializable)
                        else -> {
                            val vt = componentType.canonicalName
                            throw IllegalArgumentException("Illegal value array type $vt for key \"$k\"")
                        }
                    }
                }
                is Serializable -> b.putSerializable(k, v)
                is IBinder -> b.putBinder(k, v)
                is Size -> b.putSize(k, v)
                is SizeF -> b.putSizeF(k, v)
                else -> throw IllegalArgumentException("Illegal value type " + v.javaClass.canonicalName + " for key \"" + k + "\"")
            }
        }
        return b
    }

    /**
     * Throws with no message. Being inline, the check is copied into each caller.
     */
    inline fun checkArgument(value: Boolean) {
        if (!value) throw IllegalArgumentException()
    }

    @Throws(GeneralSecurityException::class)
    fun concatBytes(vararg values: ByteArray): ByteArray {
        var length = 0
        for (array in values) {
            // Checks each addition before making it, so the sum cannot wrap. For example, a
            // running total of Int.MAX_VALUE - 2 followed by a 3-byte array throws.
            if (length > Int.MAX_VALUE - array.size) {
                throw GeneralSecurityException("exceeded size limit")
            }
            length += array.size
        }
        val result = ByteArray(length)
        var pos = 0
        for (array in values) {
            // The second pass copies the arrays in argument order. pos ends equal to length.
            System.arraycopy(array, 0, result, pos, array.size)
            pos += array.size
        }
        return result
    }

    fun createLocationScreen(tabs: ScreenParams?, location: Location, requestTime: TalnolorDateTime?): LocationScreen {
        var dateTime: TalnolorDateTime? = requestTime
        // When no request time is given, dateTime stays null unless REQUEST_NOW_SETS_NOW_MODE is
        // turned off (default true), in which case a fresh TalnolorDateTime is used.
        if (dateTime == null && !TalnolorAppConfig.instance.getBoolean(
                "REQUEST_NOW_SETS_NOW_MODE",
                true
            )
        ) {
            dateTime = TalnolorDateTime()
        }
        val destPair = StationTableParams(
            location,
            dateTime,
            true
        )
        // true selects the LOCATION_DETAILS screen name in buildScreen.
        return buildScreen(tabs, destPair, true, null)
    }

    fun createResultScreen(
        tabs: ScreenParams?,
        details: StationTableParams,
        offlineOnly: Boolean?,
    ): LocationScreen {
        // false selects the DEPARTURE_RESULTS screen name in buildScreen.
        return buildScreen(tabs, details, false, offlineOnly)
    }

    fun buildScreen(
        tabs: ScreenParams?,
        details: StationTableParams,
        showDetails: Boolean,
        offlineOnly: Boolean?,
    ): LocationScreen {
        val screen = LocationScreen()

        var tables: ScreenParams?

        // location types 1 and 99 always get the departure/arrival tabs
        if ((details.location.type == Location.TYP_STATION || details.location.type == Location.TYP_DUMMY || MainConfig.instance.isMultiStationTableEnabled) && !MainConfig.instance.isStationTablePreventCall) {

            // The caller's tabs are used as given. Defaults are built only when none were passed.
            tables = tabs

            if (tables == null) {
                if (TalnolorAppConfig.instance
                        .getBoolean("SHOW_INFO_TAB_FIRST", false)
                ) {
                    // With SHOW_INFO_TAB_FIRST on, the info tab opens first. Otherwise the
                    // direction stored in details picks departure or arrival.
                    tables = ScreenParams(null, TableMode.INFO)
                } else {
                    tables = ScreenParams(
                        null,
                        if (details.isDeparture) TableMode.DEPARTURE else TableMode.ARRIVAL
                    )
                }
            }
        } else {
            val mode = TableMode.INFO
            // Otherwise the screen gets a tab list holding only INFO, which is also the initial
            // mode.
            tables = ScreenParams(arrayOf(mode), mode)
        }

        val bundle = Bundle()
        bundle.putString(
            "ARGS_TRM_NAME",
            if (showDetails) TrmScreenType.LOCATION_DETAILS.name else TrmScreenType.DEPARTURE_RESULTS.name
        )
        bundle.putParcelable("ARG_TABS", tables)
        bundle.putString(
            "ARG_REQUEST_PARAMS",
            details.serialize()
        )
        // The flag is written only when given, so a reader can tell an absent value from false.
        if (offlineOnly != null) {
            bundle.putBoolean("ARG_OFFLINE_ONLY_REQUEST", offlineOnly)
        }
        screen.arguments = bundle

        return screen
    }

    fun hexToBytes(s: String): ByteArray {
        // Each byte needs two digits, so odd lengths are rejected before any decoding.
        if (s.length % 2 != 0) {
            throw IllegalArgumentException("Expected a string of even length")
        }

        val length: Int = s.length / 2
        val result = ByteArray(length)
        for (i in 0..<length) {
            val high: Int = Character.digit(s[i * 2], 16)
            val low: Int = Character.digit(s[i * 2 + 1], 16)
            if (high == -1 || low == -1) {
                throw IllegalArgumentException("input is not hexadecimal")
            }
            // Character.digit accepts both letter cases. For example, Ff gives 15 * 16 + 15 = 255,
            // which toByte stores as -1.
            result[i] = (high * 16 + low).toByte()
        }
        return result
    }

    fun bytesToHexLower(bytes: ByteArray): String {
        val digits = "0123456789abcdef"
        val result = StringBuilder(2 * bytes.size)
        for (i in bytes.indices) {
            // Masking with 255 turns a negative byte into 0 to 255. For example, -1 becomes 255,
            // which is written as ff.
            val b = bytes[i].toInt() and 255
            result.append(digits[b / 16])
            result.append(digits[b % 16])
        }
        return result.toString()
    }

    /**
     * Compares two ByteArray objects in constant time.
     * @param a a byte array.
     * @param b a byte array.
     */
    fun constantTimeEquals(a: ByteArray?, b: ByteArray?): Boolean {
        // Two nulls compare unequal, like a null and a non-null array.
        if (a == null || b == null) {
            return false
        }
        // A length mismatch returns early, so only arrays of equal length go through the
        // constant-time loop.
        if (a.size != b.size) {
            return false
        }
        var t = 0
        for (i in a.indices) {
            // Differences are ORed together instead of returning at the first mismatch, so the
            // loop always visits every index and t stays 0 only when all bytes match.
            t = t or (a[i].toInt() xor b[i].toInt())
        }
        return t == 0
    }

    /**
     * Picks the tagged view at the greatest depth, with the root at depth 1. Returns null when no
     * view in the tree carries the tag.
     */
    fun findDragSnapTarget(viewParent: View): View? {
        val allCandidateViews: MutableMap<View, Int> = HashMap<View, Int> ()
        collectSnapTargets(allCandidateViews, viewParent, 0)

        var closestView: Map.Entry<View?, Int>? = null
        for (viewEntry in allCandidateViews.entries) {
            if (closestView == null) {
                closestView = viewEntry
                continue
            }

            // The strict comparison keeps the first-seen view on equal depths, and HashMap
            // iteration fixes which one is seen first.
            if (closestView.value < viewEntry.value) {
                closestView = viewEntry
            }

        }

        return if ((closestView == null)) null else closestView.key
    }

    fun collectSnapTargets(
        collected: MutableMap<View, Int>,
        view: View,
        depth: Int,
    ) {
        val viewDepth = depth + 1
        // The starting view is checked too, so a tagged root can be returned.
        if (view.getTag(R.id.tag_drag_and_drop_snap_to_view) != null) {
            collected[view] = viewDepth
        }

        if (view is ViewGroup) {
            for (child in view.children) {
                collectSnapTargets(collected, child, viewDepth)
            }
        }
    }

    /**
     * coroutineScope returns only after the block and all coroutines it launched finish. A failing
     * child cancels the rest and rethrows.
     */
    public suspend fun <T : Any> runInCoroutine(block: suspend CoroutineScope.() -> T): T =

        // Runs the block on the current thread until its first suspension point.
        kotlinx.coroutines.coroutineScope(block)

    fun createDigitGrammar(): BaseWithDefaults {
        // The grammar is built around the text pattern \d.
        val grammar = TextValue("\\d")
        val token = DigitGrammar(grammar)
        return token
    }

    @Throws(IOException::class)
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            return task.result as Bundle
        }
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            val input = task.exception
            StringBuilder(22 + input.toString().length)
        }
        // Every failed task ends here, including one that was cancelled. The task's exception
        // becomes the cause.
        throw IOException("SERVICE_NOT_AVAILABLE", task.exception)
    }

    fun indexToDegrees(i: Int): Float {
        // Splits the circle into 32 steps of 11.25 degrees and mirrors them around 90. For
        // example, index 0 gives 90, index 8 gives 0 and index 16 gives -90, which becomes 270.
        var degrees =
            (i * 360f / 32f - 90f) * -1f
        if (degrees < 0.0f) {
            degrees += 360.0f
        }
        // A second wrap covers inputs more than one turn out. For example, index 48 gives -450,
        // which becomes -90 and then 270, and index -32 gives 450, which becomes 90.
        if (degrees < 0.0f) {
            degrees += 360.0f
        }
        else if (degrees > 360.0f) {
            degrees -= 360.0f
        }
        return degrees
    }

    fun clampFloat(value: Float, min: Float, max: Float): Float {
        // min is tested first, so when min exceeds max a low value returns min and any other
        // returns max. For example, value 5 with range 0 to 3 gives 3.
        if (value < min) {
            return min
        }
        return if (value > max) max else value
    }

    fun clampInt(value: Int, min: Int, max: Int): Int {
        // Same order of checks as clampFloat. For example, value -2 with range 0 to 10 gives 0.
        if (value < min) {
            return min
        }
        return if (value > max) max else value
    }

    /**
     * Matches the protocol's name exactly and case-sensitively, so only https and wss count.
     */
    fun isSecureScheme(protocol: UrlProtocol): Boolean =
        when (protocol.name) {
            "https", "wss" -> true
            else -> false
        }
}
