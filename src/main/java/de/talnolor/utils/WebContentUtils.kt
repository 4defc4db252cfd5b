package de.talnolor.utils

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView

/** HTML texts and web addresses. */
object WebContentUtils {
    /** The query parameter of a web view link that holds the page to show. */
    private const val PARAM_URL = "url"

    /** Shows [html] as styled text; links in it can be followed. */
    @JvmStatic
    fun setHtmlText(textView: TextView?, html: String?) {
        textView ?: return
        val text = TalnolorTextUtils.fromHtml(html)
        textView.text = text
        if (TalnolorTextUtils.containsUrlSpan(text)) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /** [html] as styled text; with [linkify] plain web addresses in it become links too. */
    @JvmStatic
    fun linkifyHtml(context: Context, html: String?, linkify: Boolean): CharSequence {
        val text = SpannableString(TalnolorTextUtils.fromHtml(html))
        if (linkify) Linkify.addLinks(text, Linkify.WEB_URLS)
        return text
    }

    /** Whether [uri] is a link that names a page to show (in its `url` parameter). */
    @JvmStatic
    fun isUriValid(context: Context, uri: Uri?): Boolean =
        uri != null && uri.isHierarchical && !uri.getQueryParameter(PARAM_URL).isNullOrEmpty()

    /** The http(s) address of the page that [uri] names, or null when it names none. */
    @JvmStatic
    fun getTargetUrl(uri: Uri?): String? {
        val target = uri?.takeIf { it.isHierarchical }?.getQueryParameter(PARAM_URL) ?: return null
        val scheme = Uri.parse(target).scheme?.lowercase()
        return if (scheme == "http" || scheme == "https") target else null
    }
}
