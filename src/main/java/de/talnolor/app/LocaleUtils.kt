package de.talnolor.app

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

object LocaleUtils {
    /**
     * Assigned only by initSystemLanguages. Any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var systemLanguagesWithRegion: LocaleListCompat

    @JvmStatic
    fun initSystemLanguages(configuration: Configuration) {
        systemLanguagesWithRegion = ConfigurationCompat.getLocales(configuration)
    }

    /**
     * Setup locale to the most fitting locale for the users system and enabled languages of the app.
     * If the system locale isn't supported by the app, use the default.
     *
     * @param context The context from which resources are used
     */
    @JvmStatic
    fun setupLocale(context: Context): Context {
        val enabledLanguages = MainConfig.getInstance().getStringList("LANGS", "")
        // We need the actual system languages, which aren't affected by the app language.
        val chosenLocale: Locale? =
            if (("zh" == ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].language)
                && "zh" in enabledLanguages
            ) { // Chinese
                // Use the best matching system locale for zh, keeping its region.
                systemLanguagesWithRegion.getFirstMatch(arrayOf("zh"))
            } else {
                // We never want english unless explicitly enabled. If it was matched anyway,
                // pick the best match among all available locales instead.
                var bestMatch = systemLanguagesWithRegion.getFirstMatch(enabledLanguages)
                // If "en" is not enabled but still matched, the match is redone against every
                // locale the JVM offers.
                if ("en" !in enabledLanguages && "en" == bestMatch?.language) {
                    val availableLocales = Locale.getAvailableLocales()
                    bestMatch = LocaleListCompat.create(*availableLocales).getFirstMatch(enabledLanguages)
                }
                bestMatch
            }
        // With no match, neither the default locale nor the context changes.
        if (chosenLocale == null) {
            return context
        }
        // The default is set even when the resources already use this locale.
        Locale.setDefault(chosenLocale)
        val res = context.resources
        val configuration =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) res.configuration.locales[0] else res.configuration.locale
        if (configuration == chosenLocale) {
            return context
        }
        val newConfig = Configuration(res.configuration)
        newConfig.setLocale(chosenLocale)
        // Before N, the resources are changed in place and the same context is returned. From N
        // on, only the returned context carries the new locale.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            res.updateConfiguration(newConfig, res.displayMetrics)
            context
        } else {
            context.createConfigurationContext(newConfig)
        }
    }
}
