/*
 * Contains tracking related helper functions
 */
@file:JvmName("TrackingHelperKt")

package de.talnolor.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import androidx.core.content.ContextCompat
import de.talnolor.tracking.Webbug

/**
 * Tracks two events in order: the app coming to the front, then which screen reader is in use,
 * reduced to a single type value.
 */
fun Context.trackAppInForeground() {
    Webbug.trackEvent("app-brought-to-front")

    val accessibilityManager = ContextCompat.getSystemService(
        this@trackAppInForeground, AccessibilityManager::class.java
    )
    // Enabled services are examined only when accessibility and touch exploration are both on;
    // otherwise the set stays empty and the type becomes off.
    val enabledServices =
        if (accessibilityManager != null && accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled) {
            val enabledServicesSetting: String = Settings.Secure.getString(
                contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )

            if (enabledServicesSetting.isEmpty())
                emptySet()
            else {
                // The setting holds flattened component names separated by colons; any entry that
                // ComponentName cannot unflatten is skipped.
                val colonSplitter = TextUtils.SimpleStringSplitter(':')
                colonSplitter.setString(enabledServicesSetting)

                val enabledServices: MutableList<ComponentName> = mutableListOf()
                for (componentNameString in colonSplitter) {
                    val enabledService = ComponentName.unflattenFromString(componentNameString)
                        ?: continue
                    enabledServices.add(enabledService)
                }

                // Despite its name, this set holds ComponentNames; the filter below compares only
                // their package names.
                val enabledServicesPackageNames = enabledServices.toSet()
                val installedServices: MutableList<AccessibilityServiceInfo> =
                    accessibilityManager.installedAccessibilityServiceList
                // Keeps installed services that give spoken feedback and whose package matches an
                // enabled component, then reduces them to a set of package names, so two such
                // services from one package count once.
                installedServices.filter { installedService ->
                    installedService.feedbackType and AccessibilityServiceInfo.FEEDBACK_SPOKEN == AccessibilityServiceInfo.FEEDBACK_SPOKEN && enabledServicesPackageNames.any { it.packageName == installedService.resolveInfo.serviceInfo.packageName }
                }.mapNotNull { it.resolveInfo.serviceInfo.packageName }.toSet()
            }
        } else
            emptySet()

    // Example: if only the talkback package matches, the type is talkback; two different matching
    // packages give unknown, as does a single package not found in the map.
    val screenreaderSetting = when (enabledServices.size) {
        0 -> "off"
        1 -> accessibilityServiceNames[enabledServices.first()] ?: "unknown"
        else -> "unknown"
    }
    Webbug.trackEvent(
        "accessibility-screenreader-used", Webbug.Param("type", screenreaderSetting)
    )
}

/**
 * Maps screen reader package names to the type values sent with the screen reader event.
 */
private val accessibilityServiceNames: Map<String, String> = mapOf(
    "com.google.android.marvin.talkback" to "talkback",
    "com.samsung.accessibility" to "samsungaccessibility",
    "com.bjbyhd.screenreader_huawei" to "huaweiscreenreader",
    "com.samsung.android.app.talkback" to "samsungaccessibility-old",
)

/** The functions of this file in the static form the callers use. */
object TrackingHelper {
    // Passes the context on unchanged to the extension function above.
    @JvmStatic fun trackAppInForeground(context: Context) = context.trackAppInForeground()
}
