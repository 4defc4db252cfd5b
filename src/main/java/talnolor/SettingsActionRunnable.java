/*
 * Runs one of two settings actions, chosen by mode. Mode 0 records a language button press and
 * opens the system locale settings, falling back to the general settings screen. Every other mode
 * records a privacy button press and pushes a web view showing the privacy page, whose URL is
 * resolved from a string resource.
 */
package talnolor;

import android.content.Intent;
import android.os.Bundle;

import de.talnolor.app.screennavigation.ScreenNavigation;
import de.talnolor.spf.R;
import de.talnolor.utils.IntentUtils;

import java.util.Objects;

public final class SettingsActionRunnable implements Runnable {
    /**
     * 0 selects the language action; any other value selects the privacy page.
     */
    public final int mode;
    public final SettingsFragment fragment;

    public SettingsActionRunnable(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                SettingsFragment settingsFragment = this.fragment;
                settingsFragment.trackButtonPressed("change-language");
                // If no activity handles the locale settings intent, the general settings intent
                // is tried instead; the result of that fallback is not checked.
                if (!IntentUtils.startActivityIfAvailable(settingsFragment.requireContext(), new Intent("android.settings.LOCALE_SETTINGS"))) {
                    IntentUtils.startActivityIfAvailable(settingsFragment.requireContext(), new Intent("android.settings.SETTINGS"));
                    return;
                }
                return;
            default:
                SettingsFragment fragment = this.fragment;
                int i = SettingsFragment.NO_VALUE;
                fragment.trackButtonPressed("data-privacy");
                String url = UrlBuilder.resolveUrl(fragment.requireContext(), fragment.requireContext().getString(R.string.haf_privacy_link_url));
                // A null resolved URL fails here with a NullPointerException before any screen is
                // built.
                Objects.requireNonNull(url, "haf_privacy_link_url cannot be null");
                Bundle args = new Bundle();
                // The web view reads its URL, title and dark-mode flag from these argument keys.
                args.putString("de.talnolor.framework.WebViewScreen.URL", url);
                args.putString("de.talnolor.framework.WebViewScreen.TITLE", fragment.requireContext().getString(R.string.haf_nav_title_privacy));
                args.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true);
                WebViewScreen webViewScreen = new WebViewScreen();
                webViewScreen.setArguments(args);
                ((ScreenNavigation) fragment.getViewNavigator()).push(webViewScreen, ScreenNavigation.FLAG_PUSH);
                return;
        }
    }
}
