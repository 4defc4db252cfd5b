package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/** Text helpers: styled spans, HTML and strings looked up by resource name. */
object TalnolorTextUtils {

    @JvmStatic
    fun nullToEmpty(text: String?): String = text ?: ""

    @JvmStatic
    fun nullToEmpty(text: CharSequence?): CharSequence = text ?: ""

    /** The string resource of this name, or [default] when there is none. */
    @JvmStatic
    @SuppressLint("DiscouragedApi")
    fun getResourceStringByName(context: Context, name: String?, default: String?): String? {
        if (name.isNullOrEmpty()) return default
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        return if (id == 0) default else context.getString(id)
    }

    /** The string resource of this name, or the string [defaultResId] (none for -1 or 0: null). */
    @JvmStatic
    fun getResourceStringByName(context: Context, name: String?, @StringRes defaultResId: Int): String? =
        getResourceStringByName(context, name, null as String?) ?: getStringOrNull(context, defaultResId)

    /** The string resource, or null for the id 0, -1 or an id that is not defined. */
    @JvmStatic
    fun getStringOrNull(context: Context, @StringRes resId: Int): String? {
        if (resId == 0 || resId == -1) return null
        return try {
            context.getString(resId)
        } catch (e: Resources.NotFoundException) {
            null
        }
    }

    @JvmStatic
    fun fromHtml(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)

    /** Colors the whole text with the color resource; a Spannable is changed in place. */
    @JvmStatic
    fun color(text: CharSequence, context: Context, @ColorRes colorRes: Int): Spannable {
        val spannable = text as? Spannable ?: SpannableString(text)
        spannable.setSpan(ForegroundColorSpan(context.getColor(colorRes)), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /** Strikes the whole text through; a Spannable is changed in place. */
    @JvmStatic
    fun strikeThrough(text: CharSequence): Spannable {
        val spannable = text as? Spannable ?: SpannableString(text)
        spannable.setSpan(StrikethroughSpan(), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    /** The text in bold. */
    @JvmStatic
    fun emphasize(text: CharSequence): Spannable {
        val spannable = SpannableString(text)
        spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannable
    }

    @JvmStatic
    fun containsUrlSpan(text: CharSequence?): Boolean =
        text is Spanned && text.getSpans(0, text.length, URLSpan::class.java).isNotEmpty()
}
