/*
 * Decides whether a navigation request must be redirected to the kids onboarding screen, returning
 * true when it navigated there and false to leave the request to other handling.
 */
package talnolor

import de.talnolor.app.AppSettingsManager
import de.talnolor.app.menu.navigationactions.KidsOnboarding
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.app.screennavigation.ScreenNavigation

class KidsOnboardingNavigationHandler : NavigationHandler {
    override fun handle(activity: HostActivity, screenNavigation: ScreenNavigation, stack: NavigationAction): Boolean {
        // Skipped when the target already is KidsOnboarding, so onboarding never redirects to
        // itself, or when the preference flag is off or absent (default false).
        val navigationHandled = if (stack != KidsOnboarding && AppSettings.instance.preferences.getBoolean("KIDSAPP_ENABLE_ONBOARDING", false)) {
            // Redirects unless the stored setting equals exactly "1" and all location permissions
            // are granted.
            if ("1" != AppSettingsManager.getInstance().appSettings.getString("kidsAppOnboarding") || !LocationPermissionChecker(activity).areAllPermissionsGranted()) {
                screenNavigation.navigateTo(KidsOnboarding)
                true
            } else {
                false
            }
        } else {
            false
        }
        return navigationHandled
    }
}
