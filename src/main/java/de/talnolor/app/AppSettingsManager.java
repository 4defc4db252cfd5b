package de.talnolor.app;

import android.content.Context;

import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;

import talnolor.KeyValueStore;
import talnolor.PreferencesStorage;

/**
 * Manager for settings that are application-wide and global available
 */
public class AppSettingsManager {

    /**
     * Created lazily on the first getInstance call.
     */
    public static AppSettingsManager instance;

    public final KeyValueStore offlineModeSettings = PreferencesStorage.openPlainStorage("rmsonoffmode");
    public final KeyValueStore appSettings = PreferencesStorage.openPlainStorage("AppSettings");

    public TalnolorDataTypes.ConnectionSortType connectionSortType;
    public String selectedGroupId;

    /**
     * Field initializers read MainConfig.instance, so MainConfig must be constructed before the
     * first getInstance call. The sort mode is persisted only when the sort buttons are shown as
     * well.
     */
    public final boolean persistSortMode = MainConfig.instance.getBoolean("OVERVIEW_PERSIST_SORT_MODE", true)
            && MainConfig.instance.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false);

    public final boolean persistSelectedGroup = MainConfig.instance.getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false);

    /**
     * Returns the instance of this Manager
     *
     * @return instance of this Manager
     */
    public static AppSettingsManager getInstance() {
        if (instance == null) {
            instance = new AppSettingsManager();
        }
        return instance;
    }

    public TalnolorDataTypes.ConnectionSortType getConnectionSortType() {
        // When persisting, the stored value wins and the in-memory connectionSortType is ignored.
        // A missing or unknown stored name yields null.
        if (persistSortMode) {
            TalnolorDataTypes.ConnectionSortType value = null;
            try {
                value = TalnolorDataTypes.ConnectionSortType.valueOf(appSettings.get("connectionSortMode"));
            } catch (Exception e) {
                // missing or unknown stored value: no sort type
            }
            return value;
        }
        return connectionSortType;
    }

    public enum ThemeMode {
        LIGHT, DARK, SYSTEM
    }

    /**
     * Get theme behavior (light, dark or follow system). Results either from user choice (persistent) or default-theme.
     */
    public ThemeMode getThemeMode(Context context) {
        String value = appSettings.get("theme");
        // A stored choice is ignored while THEME_MODE_AVAILABLE is off, and the resource default
        // applies instead.
        if (value == null || !MainConfig.instance.getBoolean("THEME_MODE_AVAILABLE", false)) {
            return parseThemeMode(context.getResources().getString(R.string.haf_default_theme_id));
        } else {
            ThemeMode result = parseThemeMode(value);
            // An unreadable stored value is replaced by the default and written back, so later
            // reads no longer need this repair.
            if (result == null) {
                result = parseThemeMode(context.getResources().getString(R.string.haf_default_theme_id));
                appSettings.put("theme", result.toString());
            }
            return result;
        }
    }

    /**
     * Parses each of the given theme ids (see parseThemeMode) in order; unknown ids give null
     * entries, so the result stays parallel to the input.
     */
    public final java.util.List<ThemeMode> parseThemeModes(String... values) {
        java.util.List<ThemeMode> result = new java.util.ArrayList<>(values.length);
        for (String value : values) {
            result.add(parseThemeMode(value));
        }
        return result;
    }

    /**
     * Stores the user's theme choice and applies it to the app at once.
     */
    public void setThemeMode(Context context, ThemeMode themeMode) {
        appSettings.put("theme", themeMode.toString());
        applyThemeMode(getThemeMode(context));
    }

    /**
     * Light and dark are forced; system follows the device's night mode.
     */
    public static void applyThemeMode(ThemeMode themeMode) {
        if (themeMode == ThemeMode.LIGHT) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO);
        } else if (themeMode == ThemeMode.DARK) {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    public final ThemeMode parseThemeMode(String value) {
        // Matching is case-sensitive on the constant name; null or unknown input yields null.
        for (ThemeMode themeMode : ThemeMode.values()) {
            if (themeMode.toString().equals(value)) {
                return themeMode;
            }
        }
        return null;
    }

    public void loadSelectedGroupId() {
        if (persistSelectedGroup) {
            selectedGroupId = appSettings.get("selectedGroupId");
        } else {
            // Without persistence, any previously selected id is cleared.
            selectedGroupId = null;
        }
    }

    /**
     * @return boolean true if offline search-mode is enabled
     */
    public boolean isOfflineSearch() {
        // OFFLINE and ONLINE are decided by configuration alone; only HYBRID goes on to read the
        // stored toggle.
        if (MainConfig.instance.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            return true;
        }
        if (MainConfig.instance.getSearchMethod() == MainConfig.SearchMethod.ONLINE) {
            return false;
        }

        String value = offlineModeSettings.get("rmsonoffmode");
        return value != null && value.equals("1") && !MainConfig.instance.isSearchNotOnline();
    }

    /**
     * Get whether a sub-group is (default-)visible (when there is no persistent information yet
     * used for arrival/departure)
     */
    public Boolean getSubGroupVisible(String categoryKey) {
        String value = appSettings.get("subGroupVisible_" + categoryKey);
        // Tri-state: null means nothing is stored yet and leaves the default to the caller. Stored
        // values are "1" or "0".
        return value == null ? null : value.equals("1");
    }

    /**
     * Returns the state if the tracking mode is currently enabled
     *
     * @return boolean
     */
    public boolean isTrackingEnabled() {
        String value = appSettings.get("tracking");
        // An absent value uses the configured default, and any stored value other than "1" means
        // off.
        if (value == null) {
            return MainConfig.instance.getBoolean("TRACKING_ENABLED_DEFAULT", true);
        } else {
            return "1".equals(value);
        }
    }

    /**
     * the selected group-id that is currently loaded
     *
     * @param selectedGroupId id of the selected group
     */
    public void setSelectedGroupId(String selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
        // The in-memory id is always updated, but the store is written only when persisting, which
        // is what loadSelectedGroupId reads back.
        if (persistSelectedGroup) {
            appSettings.put("selectedGroupId", selectedGroupId);
        }
    }

    /**
     * Set visibility of a sub-group (default visibility when there is no persistent information yet
     * used for arrival/departure)
     */
    public void setSubGroupVisible(String categoryKey, boolean visible) {
        appSettings.put("subGroupVisible_" + categoryKey, visible ? "1" : "0");
    }
}
