package talnolor

import android.content.Context

/**
 * The licence notes of the libraries the app uses, one library per line, from the raw resource
 * "haf_licenses" (UTF-8 text). Without that resource the text is empty.
 */
object LicenseTexts {
    @JvmStatic
    fun getLicenseText(context: Context): String {
        val resId = context.resources.getIdentifier("haf_licenses", "raw", context.packageName)
        if (resId == 0) return ""
        return context.resources.openRawResource(resId).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
