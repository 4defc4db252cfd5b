@file:JvmName("SnackbarUtils")

package de.talnolor.utils.material

import android.annotation.SuppressLint
import android.view.View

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
    val textView = ((snackbar.c.getChildAt(0) as SnackbarContentLayout).h)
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
