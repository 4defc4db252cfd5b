/*
 * Bundles Android helpers: build metadata read by reflection from a BuildConfig class looked up by
 * name, intent launchers for dialing, SMS, mail, URLs, settings and speech, connectivity and GPS
 * checks, dp/px conversion, keyboard control, theme and resource lookups, and hand-off of work to
 * the main thread or a Handler. Most build values sit behind Kotlin lazy delegates, so the
 * reflective lookup runs on first use and the result is cached after that. The intent helpers go
 * through startActivityIfAvailable, which turns any thrown error into a false return. The AppUtils
 * object re-exposes these functions as @JvmStatic members for Java and holds three shared mutable
 * flags and gzip encode/decode.
 */
@file:JvmName("AppUtilsKt")

package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.RestrictTo
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * ACTION_DIAL only opens the dialer with the number filled in and does not place a call. The
 * number goes into the tel: URI as given, and the result is whether an activity could be started.
 */
fun Context.dialPhoneNumber(phoneNumber: String): Boolean {
    val intent = Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phoneNumber")
    }
    return startActivityIfAvailable(intent)
}

/**
 * Multiplies by the density scale and rounds to the nearest pixel, e.g. 16 dp at density 2.625
 * gives 42.0, which becomes 42, and 10 dp at 1.5 gives 15.
 */
fun Context.dpToPx(dp: Float): Int {
    val scale = resources.displayMetrics.density
    return (dp * scale).roundToInt()
}

/**
 * Resolved once, on the first getFlavor call. The result is an empty string if the class, the
 * FLAVOR field or a String value is missing at any step.
 */
private val flavorLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "FLAVOR") }
        ?.let { tryGetValue(it, null) as? String } ?: ""
}
fun getFlavor() = flavorLazy.value

/**
 * Targets the app-details settings screen of this package. FLAG_ACTIVITY_NEW_TASK lets a
 * non-activity context start it, and assigning flags replaces any flags set earlier on the intent.
 */
fun Context.getSystemSettingsIntent(): Intent =
    Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.parse("package:" + packageName)
    ).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }

/**
 * Same lookup pattern as the flavor: the APPLICATION_ID value is read once and falls back to an
 * empty string.
 */
private val applicationIdLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "APPLICATION_ID") }
        ?.let { tryGetValue(it, null) as? String } ?: ""
}
fun getApplicationId() = applicationIdLazy.value

/**
 * True only when the class or its APPLICATION_ID field cannot be found. The field's value is never
 * read, so a present field always counts as an app build.
 */
private val isLibraryLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "APPLICATION_ID") } == null
}
fun isLibrary() = isLibraryLazy.value

/**
 * Not cached, so the reflective lookup repeats on every call. The value is split on '-', so "a-b"
 * gives ["a", "b"], and a missing or non-String field gives an empty array.
 */
fun getFlavors(): Array<String> {
    val flavorsString = tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_FLAVOR_NAME") }
        ?.let { tryGetValue(it, null) } as? String

    return flavorsString?.split("-")?.toTypedArray() ?: emptyArray()
}

/**
 * Built from applicationContext's package name, so every context of the same app yields the same
 * authority.
 */
fun Context.getFileProviderAuthority() = "${applicationContext.packageName}.haf_fileprovider"

/**
 * Not cached. When any lookup step yields null, toString() on the null result produces the text
 * "null". With addFlavor, the value and the flavor are joined by one space, e.g. "5.2" and "free"
 * give "5.2 free", and an empty flavor leaves a trailing space.
 */
fun getAppVersionName(addFlavor: Boolean): String {
    val confClass = tryGetClass("de.talnolor.android.BuildConfig")
    val version = confClass?.let { tryGetField(it, "TALNOLOR_VERSION_NAME") }?.let { tryGetValue(it, null) as? String }.toString()

    return if (addFlavor) "$version ${getFlavor()}" else version
}

/**
 * The value is cast with as? Int, so a missing field or a non-Int value gives 0.
 */
private val versionCodeLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "TALNOLOR_VERSION_CODE") }
        ?.let { tryGetValue(it, null) as? Int } ?: 0
}
fun getVersionCode(): Int = versionCodeLazy.value

/**
 * This getter and the three after it (label, build year, job variant) follow the same pattern.
 * Each reads one String constant once and returns an empty string when the constant is missing or
 * not a String.
 */
private val versionDevelopInfoLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_DEVELOP_INFO") }
        ?.let { tryGetValue(it, null) as? String } ?: ""
}
fun getVersionDevelopInfo(): String = versionDevelopInfoLazy.value

private val versionLabelLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_VERSION_LABEL") }
        ?.let { tryGetValue(it, null) as? String } ?: ""
}
fun getVersionLabel(): String = versionLabelLazy.value

private val versionBuildYearLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_YEAR") }
        ?.let { tryGetValue(it, null) as? String } ?: ""
}
fun getVersionBuildYear(): String = versionBuildYearLazy.value

private val buildJobVariantLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_JOB_VARIANT") }
        ?.let { tryGetValue(it, null) as? String } ?: ""
}
fun getBuildJobVariant(): String = buildJobVariantLazy.value

/**
 * Not lazy: it is evaluated when the file's facade class is first initialized. The comparison
 * ignores case, and a missing or non-String BUILD_TYPE compares as not equal, so the result is
 * false.
 */
private val isDebugBuild = "DEBUG".equals(
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "BUILD_TYPE") }
        ?.let { tryGetValue(it, null) } as? String,
    true
)
fun isDebug(): Boolean = isDebugBuild

/**
 * Throws instead of falling back when HCI_VERSION is missing. A Kotlin lazy whose initializer
 * throws is not marked initialized, so every later call repeats the lookup and throws again.
 */
private val hciVersionLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
        ?.let { tryGetField(it, "HCI_VERSION") }
        ?.let { tryGetValue(it, null) as? String } ?: throw IllegalStateException("Unknown HCI version")

}
fun getHciVersion(): String = hciVersionLazy.value

/**
 * Parses the version string as a Double, e.g. "1.45" gives 1.45. A non-numeric string throws
 * NumberFormatException, and a missing version passes on the IllegalStateException from
 * getHciVersion.
 */
private val hciVersionCodeLazy = lazy {
    getHciVersion().toDouble()
}
fun getHciVersionCode(): Double = hciVersionCodeLazy.value


/**
 * Reads the layout direction of the current resource configuration, which follows the locale and
 * any forced-RTL setting.
 */
fun Context.isRtl(): Boolean {
    val config = resources.configuration
    return config.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

@Suppress("DEPRECATION")
fun Context.hideKeyboard(view: View?) {
    if (view == null) return
        // With a null view nothing happens. HIDE_NOT_ALWAYS keeps the keyboard open if the user
        // opened it explicitly.
        getSystemService<InputMethodManager>()
                ?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

@Suppress("DEPRECATION")
fun Context.showKeyboard(view: View?) {
    // When the input method is not active for the view, focus is cleared, the window's keyboard is
    // hidden and focus is requested again before showing. showSoftInput runs in every case,
    // including with a null view.
    val imm = getSystemService<InputMethodManager>()
    if (imm != null && !imm.isActive(view)) {
        view?.clearFocus()
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
        view?.requestFocus()
    }
    imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

@get:RestrictTo(RestrictTo.Scope.LIBRARY)
@get:SuppressLint("MissingPermission")
val Context.isGPSEnabled: Boolean
    get() {
        // With no LocationManager service the getter reports false. Otherwise it reports only
        // whether the GPS provider is enabled, not whether a fix exists.
        val locationManager = getSystemService<LocationManager>()
                ?: return false



        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

@get:RestrictTo(RestrictTo.Scope.LIBRARY)
val Context.isNetworkAvailable: Boolean
    get() {
        val connectivityManager =
                getSystemService<ConnectivityManager>()
                        ?: return false

        // Uses the deprecated active-network info. Only the currently active network counts.
        @Suppress("DEPRECATION")
        val networkInfo = connectivityManager.activeNetworkInfo



        // The null check makes a missing network info count as false, so the expression equals
        // networkInfo?.isAvailable == true.
        return networkInfo?.isAvailable != null && networkInfo.isAvailable
    }

val Context.isDeviceOnline: Boolean
    get() {
        // Unlike isNetworkAvailable, a missing ConnectivityManager makes the device count as
        // online. Otherwise any network in CONNECTED state is enough, and no networks at all gives
        // false.
        val cm = getSystemService<ConnectivityManager>()
                ?: return true
        @Suppress("DEPRECATION")
        return cm.allNetworks.any {
            cm.getNetworkInfo(it)?.state == NetworkInfo.State.CONNECTED
        }
    }

val Context.isDataSaverEnabled: Boolean
    get() {
        val cm = getSystemService<ConnectivityManager>()
                ?: return false
        // Restrict-background status only exists from API 24. ENABLED is the only status that
        // counts, so an app exempted from Data Saver reports false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return (cm.restrictBackgroundStatus
                    == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED)
        }
        return false
    }

fun Context.pxToDp(px: Float): Float {
    // Divides by densityDpi/160 and does not round, e.g. 42 px at 420 dpi gives 42 / 2.625 = 16.0.
    // This is the reverse of dpToPx up to its rounding.
    return px / (resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}

fun postOnHandlerAndWait(handler: Handler, action: Runnable) {
    // Running inline on the handler's own thread is required: waiting there for the posted action
    // would block the very thread that must run it.
    if (Looper.myLooper() == handler.looper) action.run()
    else {
        val semaphore = Semaphore(0)
        handler.post { action.run(); semaphore.release() }
        try {
            // The result of tryAcquire is ignored. After 4000 ms the caller returns even if the
            // action has not run yet, and the action may still run later.
            semaphore.tryAcquire(4000, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            //don't care about being interrupted
            e.printStackTrace()
        }
    }
}

@JvmOverloads
fun Context.sendMessage(
        subject: String?,
        text: String?,
        recipient: String? = null
) {
    // EXTRA_EMAIL takes a String array, so a single recipient is wrapped. Without a recipient the
    // extra is left out entirely, and the launch result is discarded.
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        if (recipient != null) {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        }
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }
    startActivityIfAvailable(intent)
}

fun Context.readResourceTable(
        resourceName: String?
): Properties? {
    // Looks up a raw resource by name in this package. An id of 0 means no such resource, and the
    // function returns null.
    val resourceID = resources.getIdentifier(
            resourceName, "raw", packageName
    )
    if (resourceID == 0) return null

    val properties = Properties()
    var s = InputStreamReader(
            resources.openRawResource(resourceID), "UTF-8"
    )
    // use closes the reader and the raw stream even when load throws. An IOException from parsing
    // reaches the caller.
    s.use { s -> properties.load(s) }
    return properties
}

@DrawableRes
fun Context.obtainResourceIdFromAttribute(@AttrRes attrId: Int): Int {
    // Resolves the theme attribute with 0 as the fallback id. The TypedArray is recycled before
    // the check, so it is released on both the success path and the throw path.
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attrId))
    val resId = typedArray.getResourceId(0, 0)
    typedArray.recycle()
    if (resId == 0) {
        throw Resources.NotFoundException(
                "Could not find Resource referenced by Theme-Attribute \"" + resources.getResourceName(attrId) + '"'
        )
    }
    return resId
}

/**
 * Opens an URL via an ACTION_VIEW intent.
 *
 * @receiver The appcontext to access system parts
 * @param url     Requested url to open
 * @param flags   Hierarchy context flags, i.e. if used from a service or a plain activity.
 * @return return true if an activity was successfully launched for the url or false if any error occurred.
 */
@JvmOverloads
fun Context.viewUrl(
        url: String,
        flags: Int = 0
): Boolean {
    // setFlags replaces all flags with the given value. Callers outside an activity would pass
    // FLAG_ACTIVITY_NEW_TASK, as the flags parameter describes.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .setFlags(flags)
    return startActivityIfAvailable(intent)
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun Context.startActivityIfAvailable(intent: Intent): Boolean {
    try {
        startActivity(intent)
        return true
    } catch (e: Throwable) {
        return false
    }
}

fun runOnUiThreadAndWait(action: Runnable) {
    // On the main thread the action runs inline. Any other thread blocks until the action finishes
    // or 4000 ms pass.
    if (Looper.getMainLooper().thread === Thread.currentThread()) action.run()
    else {
        try {
            runBlocking {
                try {
                    withTimeout(4000) {
                        // The job belongs to GlobalScope rather than to the timeout block. A
                        // timeout cancels only the join, so the action is not cancelled and may
                        // still run later.
                        GlobalScope.launch(Dispatchers.Main) {
                            action.run()
                        }.join()
                    }
                } catch (ni: TimeoutCancellationException) {
                    // give up waiting after the timeout
                }
            }
        } catch (e: InterruptedException) {
            // runBlocking throws InterruptedException when the waiting thread is interrupted.
            // Re-setting the flag keeps that signal visible to the caller.
            Thread.currentThread()
                    .interrupt() //Restore interrupted state for later checking
        }
    }
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun runOnUiThread(runnable: Runnable) {
    // Runs inline on the main looper. From any other thread it posts to the main queue and returns
    // at once without waiting.
    if (Looper.myLooper() === Looper.getMainLooper()) {
        runnable.run()
    } else {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
@JvmOverloads
fun getSpeechIntent(
        langModel: String = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
): Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).putExtra(
        RecognizerIntent.EXTRA_LANGUAGE_MODEL, langModel
)

/**
 * Checks if the Application has the given system permissions.
 *
 * @receiver App Context
 * @param permission System Permission
 * @return true if permission is granted
 */
fun Context.hasPermission(permission: String): Boolean {
    // Compares ContextCompat's self-check with PERMISSION_GRANTED, so both denied and unknown
    // results give false.
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

@JvmOverloads
fun getResourceArray(
        context: Context,
        @ArrayRes res: Int,
        @DrawableRes indexRes: Int = 0
): IntArray {
    // Each entry's resource id is read, and an entry that is not a resource reference yields
    // indexRes instead. For example, an array of two drawables and one plain number gives the two
    // ids plus indexRes.
    val typedArray = context.resources.obtainTypedArray(res)
    val list = ArrayList<Int>(typedArray.length())
    var i = 0
    val count = typedArray.length()

    while (i < count) {
        list.add(typedArray.getResourceId(i, indexRes))
        i++
    }
    // The TypedArray is recycled once all ids are read. The loop below only copies the collected
    // list into an IntArray of the same size.
    typedArray.recycle()


    val result = IntArray(list.size)

    i = 0
    for (number in list) {
        result[i] = number
        i++
    }
    return result
}

val defaultUserAgent: String
    get() {
        // Rebuilt on every access in the platform's Dalvik format. For example, VM version
        // "2.1.0", release "13", model "M1" and build id "AB12" give "Dalvik/2.1.0 (Linux; U;
        // Android 13; M1 Build/AB12)".
        val user = StringBuilder(64)
        user.append("Dalvik/")
        user.append(System.getProperty("java.vm.version"))
        user.append(" (Linux; U; Android ")

        var version = Build.VERSION.RELEASE
        // default to "1.0"
        version = if (version.isNotEmpty())
            version
        else
            "1.0"
        user.append(version)

        // The model is added only on release builds whose codename is "REL". On other codenames it
        // is left out, and an empty build id drops the Build/ part.
        if ("REL" == Build.VERSION.CODENAME) {
            val model = Build.MODEL
            if (model.isNotEmpty()) {
                user.append("; ")
                user.append(model)
            }
        }
        val id = Build.ID
        if (id.isNotEmpty()) {
            user.append(" Build/")
            user.append(id)
        }
        user.append(")")

        return user.toString()
    }

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun Context.isSMSAvailable(): Boolean {
    // True if the device reports the GSM or the CDMA telephony feature. Whether an SMS app is
    // installed is not checked.
    return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ||
            packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
@JvmOverloads
fun Context.sendSMS(message: String?, phoneNumber: String = ""): Boolean {
    // With the default empty number, the smsto: URI carries no recipient, so the composer opens
    // with only the body filled in from "sms_body".
    val smsUri = Uri.parse("smsto:$phoneNumber")
    val smsIntent = Intent(Intent.ACTION_SENDTO, smsUri)
    smsIntent.putExtra("sms_body", message)
    return startActivityIfAvailable(smsIntent)
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
@Throws(IOException::class)
fun createImageFile(): File {
    // Create an image file name
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    // createTempFile inserts generated characters between this prefix and ".jpg", so two calls in
    // the same second still get different names. The file is created empty in the public Pictures
    // directory, and IOException reaches the caller.
    val imageFileName = "img_" + timeStamp + "_"
    val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
    )
    return File.createTempFile(imageFileName, ".jpg", storageDir /* directory */
    )
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
@SuppressLint("QueryPermissionsNeeded")
fun Context.isVoiceInputAvailable(): Boolean {
    val pm = packageManager
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    // Any activity that resolves the speech-recognition intent makes voice input count as
    // available.
    val activities = pm.queryIntentActivities(intent, 0)
    return activities.isNotEmpty()
}

@RestrictTo(RestrictTo.Scope.LIBRARY)
fun Context.openSystemPermissionSettingsForApp() {
    // Calls startActivity directly rather than startActivityIfAvailable, so a launch failure is
    // thrown to the caller instead of being swallowed.
    startActivity(getSystemSettingsIntent())
}

fun Context.getThemeAttrColor(@AttrRes colorAttributeResId: Int): Int {
    val colorAttr = TypedValue()
    // resolveAttribute follows references, and the color is then loaded through resourceId. The
    // attribute must therefore point at a color resource for getColor to find it.
    theme.resolveAttribute(colorAttributeResId, colorAttr, true)
    return getColor(colorAttr.resourceId)
}

fun Context.getThemeAttrString(@AttrRes stringAttributeResId: Int): String? {
    val attrValue = TypedValue()
    theme.resolveAttribute(stringAttributeResId, attrValue, true)

    // Returns null unless the attribute resolves to a string type. A string value is then loaded
    // again by its resource id.
    return attrValue.takeIf { it.type == TypedValue.TYPE_STRING }?.let {
        getString(attrValue.resourceId)
    }
}

fun Context.getCoatVersionName() =
    try {
        // Reads this package's own versionName from the package manager. A missing package gives
        // null, and versionName itself can also be null.
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }


/**
 * Static access to the functions of this file in the form the callers use, e.g.
 * `AppUtils.isDeviceOnline(context)`, from Kotlin and Java alike.
 */
object AppUtils {
    /**
     * These three flags are plain static fields with a default of false. Nothing in this file sets
     * or reads them, so their values come entirely from outside code.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @SuppressLint("SupportAnnotationUsage")
    @JvmField
    var isWear: Boolean = false

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @SuppressLint("SupportAnnotationUsage")
    @JvmField
    var isTabletLayout: Boolean = false

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @SuppressLint("SupportAnnotationUsage")
    @JvmField
    var isTabletDevice: Boolean = false

    @JvmStatic fun runOnUiThread(runnable: Runnable) = de.talnolor.utils.runOnUiThread(runnable)
    @JvmStatic fun runOnUiThreadAndWait(action: Runnable) = de.talnolor.utils.runOnUiThreadAndWait(action)
    @JvmStatic fun postOnHandlerAndWait(handler: Handler, action: Runnable) = de.talnolor.utils.postOnHandlerAndWait(handler, action)
    @JvmStatic fun isDeviceOnline(context: Context): Boolean = context.isDeviceOnline
    @JvmStatic fun isNetworkAvailable(context: Context): Boolean = context.isNetworkAvailable
    @JvmStatic fun isDataSaverEnabled(context: Context): Boolean = context.isDataSaverEnabled
    @JvmStatic fun isGPSEnabled(context: Context): Boolean = context.isGPSEnabled
    @JvmStatic @JvmOverloads fun viewUrl(context: Context, url: String, flags: Int = 0): Boolean = context.viewUrl(url, flags)
    @JvmStatic fun startActivityIfAvailable(context: Context, intent: Intent): Boolean = context.startActivityIfAvailable(intent)
    @JvmStatic fun getHciVersion(): String = de.talnolor.utils.getHciVersion()
    @JvmStatic fun getHciVersionCode(): Double = de.talnolor.utils.getHciVersionCode()
    @JvmStatic fun isDebug(): Boolean = de.talnolor.utils.isDebug()
    @JvmStatic fun isLibrary(): Boolean = de.talnolor.utils.isLibrary()
    @JvmStatic fun getAppVersionName(addFlavor: Boolean): String = de.talnolor.utils.getAppVersionName(addFlavor)
    @JvmStatic fun getVersionCode(): Int = de.talnolor.utils.getVersionCode()
    @JvmStatic fun getVersionLabel(): String = de.talnolor.utils.getVersionLabel()
    @JvmStatic fun getFlavor(): String = de.talnolor.utils.getFlavor()
    @JvmStatic fun getFlavors(): Array<String> = de.talnolor.utils.getFlavors()
    @JvmStatic fun getBuildJobVariant(): String = de.talnolor.utils.getBuildJobVariant()
    @JvmStatic fun getApplicationId(): String = de.talnolor.utils.getApplicationId()
    @JvmStatic fun getDefaultUserAgent(): String = defaultUserAgent
    @JvmStatic fun getCoatVersionName(context: Context): String? = context.getCoatVersionName()
    @JvmStatic fun isRtl(context: Context): Boolean = context.isRtl()
    @JvmStatic fun hasPermission(context: Context, permission: String): Boolean = context.hasPermission(permission)
    @JvmStatic fun openSystemPermissionSettingsForApp(context: Context) = context.openSystemPermissionSettingsForApp()
    @JvmStatic fun dpToPx(context: Context, dp: Float): Int = context.dpToPx(dp)
    /**
     * Int overload for Java callers: the value is widened to Float and then rounded through the
     * same density scale.
     */
    @JvmStatic fun dpToPx(context: Context, dp: Int): Int = context.dpToPx(dp.toFloat())
    /** Payloads between phone and watch are gzip-compressed: encodeData packs, decodeData unpacks. */
    @JvmStatic fun encodeData(data: ByteArray): ByteArray =
        java.io.ByteArrayOutputStream().also { out -> java.util.zip.GZIPOutputStream(out).use { it.write(data) } }.toByteArray()
    /**
     * Reverses encodeData. encodeData closes the GZIPOutputStream through use before toByteArray,
     * which writes the gzip trailer. decodeData reads to the end of the stream and throws an
     * IOException on input that is not gzip data.
     */
    @JvmStatic fun decodeData(data: ByteArray): ByteArray = java.util.zip.GZIPInputStream(data.inputStream()).use { it.readBytes() }
    @JvmStatic fun pxToDp(context: Context, px: Float): Float = context.pxToDp(px)
    @JvmStatic fun hideKeyboard(context: Context, view: View?) = context.hideKeyboard(view)
    @JvmStatic fun showKeyboard(context: Context, view: View?) = context.showKeyboard(view)
    @JvmStatic fun obtainResourceIdFromAttribute(context: Context, @AttrRes attrId: Int): Int = context.obtainResourceIdFromAttribute(attrId)
    /**
     * JvmOverloads gives Java callers a variant without recipient, which leaves EXTRA_EMAIL unset.
     */
    @JvmStatic @JvmOverloads fun sendMessage(context: Context, subject: String?, text: String?, recipient: String? = null) = context.sendMessage(subject, text, recipient)
    @JvmStatic fun isSMSAvailable(context: Context): Boolean = context.isSMSAvailable()
    /**
     * Without phoneNumber, the empty default yields an SMS intent with no recipient.
     */
    @JvmStatic @JvmOverloads fun sendSMS(context: Context, message: String?, phoneNumber: String = ""): Boolean = context.sendSMS(message, phoneNumber)
    @JvmStatic fun dialPhoneNumber(context: Context, phoneNumber: String): Boolean = context.dialPhoneNumber(phoneNumber)
    @JvmStatic fun isVoiceInputAvailable(context: Context): Boolean = context.isVoiceInputAvailable()
    @JvmStatic @JvmOverloads fun getSpeechIntent(langModel: String = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM): Intent = de.talnolor.utils.getSpeechIntent(langModel)
    /**
     * Without indexRes, entries that are not resource references come back as 0.
     */
    @JvmStatic @JvmOverloads fun getResourceArray(context: Context, @ArrayRes res: Int, @DrawableRes indexRes: Int = 0): IntArray = de.talnolor.utils.getResourceArray(context, res, indexRes)
}
