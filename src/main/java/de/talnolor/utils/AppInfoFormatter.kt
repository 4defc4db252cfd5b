package de.talnolor.utils

import android.content.Context
import android.os.Build
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Information about the app and the device, as shown in the app info and sent with feedback. */
object AppInfoFormatter {
    /** "© <year> <app name>", with the build year where known. */
    @JvmStatic
    fun getCopyrightString(context: Context): String {
        val year = getVersionBuildYear().ifEmpty { Calendar.getInstance().get(Calendar.YEAR).toString() }
        val appName = context.applicationInfo.loadLabel(context.packageManager)
        return "\u00a9 $year $appName"
    }

    /** The language the app's texts are shown in, e.g. "de". */
    @JvmStatic
    fun getLanguage(context: Context): String = getCurrentLocale(context).language

    /** The locale the app's texts are shown in, e.g. "de_DE". */
    @JvmStatic
    fun getLocale(context: Context): String = getCurrentLocale(context).toString()

    /** The device's maker and model, e.g. "Google Pixel 6". */
    @JvmStatic
    fun getModelName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        return if (model.startsWith(manufacturer, ignoreCase = true)) model
        else "$manufacturer $model".trim()
    }

    /** The device's time zone, e.g. "Europe/Berlin". */
    @JvmStatic
    fun getTimezone(): String = TimeZone.getDefault().id

    private fun getCurrentLocale(context: Context): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }
}
