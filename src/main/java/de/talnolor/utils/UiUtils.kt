/*
 * Shows toasts by handing a ToastRunnable to AppUtils.runOnUiThread, so a caller on any thread can
 * ask for one, and a null context drops the request; the UiUtils object forwards both overloads
 * for static-style calls.
 */
@file:JvmName("UiUtilsKt")

package de.talnolor.utils

import android.content.Context
import android.widget.Toast
import talnolor.ToastRunnable

@JvmOverloads
fun showToast(context: Context?, resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    // A null context gives null text here, and the text overload then returns before anything is
    // posted.
    showToast(context, context?.getText(resId), duration)
}

@JvmOverloads
fun showToast(context: Context?, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    if (context == null) {
        return
    }
    AppUtils.runOnUiThread(ToastRunnable(context, text, duration))
}

/** Static access in the form the callers use: `UiUtils.showToast(context, ...)`. */
object UiUtils {
    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, resId: Int, duration: Int = Toast.LENGTH_SHORT) =
        de.talnolor.utils.showToast(context, resId, duration)

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) =
        de.talnolor.utils.showToast(context, text, duration)
}
