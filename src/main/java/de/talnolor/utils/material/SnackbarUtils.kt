@file:JvmName("SnackbarUtilsKt")

package de.talnolor.utils.material

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

import de.talnolor.android.utils.material.R

/**
 * Creates an SnackBar with a text
 *
 * @receiver the SnackBars parent
 * @param text the text to be displayed
 * @param duration how long to display the snackbar
 */
fun View.createSnackbar(text: CharSequence, duration: Int): Snackbar {
    val snackbar = Snackbar.make(this, text, duration)
    // Every snackbar created here gets this accent text colour, whether built from a string or a
    // resource.
    val textColor = snackbar.context.getColor(R.color.haf_text_accent)
    // The cast throws ClassCastException if the snackbar's first child is not a
    // SnackbarContentLayout.
    val textView = (((snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView)
    textView.setTextColor(textColor)

    return snackbar
}

/**
 * Creates an SnackBar with a text
 *
 * @receiver the SnackBars parent
 * @param textResId string resource to be displayed
 * @param duration how long to display the snackbar
 */
@SuppressLint("WrongViewCast")
fun View.createSnackbar(@StringRes textResId: Int, duration: Int): Snackbar = createSnackbar(context.getText(textResId), duration)

/** The snackbar helpers in the static form the callers use: `SnackbarUtils.createSnackbar(view, ...)`. */
object SnackbarUtils {
    @JvmStatic
    fun createSnackbar(view: View, text: CharSequence, duration: Int): Snackbar = view.createSnackbar(text, duration)

    @JvmStatic
    fun createSnackbar(view: View, @StringRes textResId: Int, duration: Int): Snackbar = view.createSnackbar(textResId, duration)

    /** Shows [text] in a short snackbar. */
    @JvmStatic
    fun show(view: View, text: CharSequence) = view.createSnackbar(text, Snackbar.LENGTH_SHORT).show()

    /** Shows the string [textResId] in a short snackbar. */
    @JvmStatic
    fun show(view: View, @StringRes textResId: Int) = view.createSnackbar(textResId, Snackbar.LENGTH_SHORT).show()
}
