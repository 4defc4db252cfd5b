package talnolor

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import de.talnolor.spf.R
import de.talnolor.utils.AppInfoFormatter
import de.talnolor.utils.AppUtils
import de.talnolor.utils.UrlUtils

/**
 * Collects what the app info screen shows: the app's version and the device it runs on, and opens
 * the legal notice.
 */
class AppInfoHelper(activity: Activity?) {
    /** The activity's context; the screen is only built while it has one. */
    val context: Context = requireNotNull(activity) { "AppInfoHelper needs an activity" }

    /** One row of the info table; only rows with a click action react to clicks. */
    class InfoItem(val label: CharSequence, val value: CharSequence, val clickAction: View.OnClickListener? = null)

    val infoItems: List<InfoItem> = listOf(
        InfoItem(context.getString(R.string.haf_app_info_version), AppUtils.getAppVersionName(true)),
        InfoItem(context.getString(R.string.haf_app_info_os), "Android " + Build.VERSION.RELEASE),
        InfoItem(context.getString(R.string.haf_app_info_device), AppInfoFormatter.getModelName()),
        InfoItem(context.getString(R.string.haf_app_info_language), AppInfoFormatter.getLocale(context)),
        InfoItem(context.getString(R.string.haf_app_info_timezone), AppInfoFormatter.getTimezone())
    )

    /**
     * Opens the legal notice (the imprint page of URL_INFO) in the browser. Without a configured
     * page ("NO"), the app info dialog is shown instead, as for the info menu entry.
     */
    fun showLegalInfo() {
        val url = TalnolorAppConfig.instance.config.getString("URL_INFO", "NO")
        if ("NO" == url || !AppUtils.viewUrl(context, UrlUtils.replaceSystemParams(context, url))) {
            (context as? Activity)?.let { de.talnolor.utils.AppInfoUtils.showDialog(it) }
        }
    }
}
