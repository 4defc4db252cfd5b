/*
 * Loads the raw resource named by CONFIG_RESOURCE once, at construction, into a map of trimmed
 * string values, then answers typed lookups from that map. Each getter falls back to its default
 * when the key is absent; getInt and getLong also fall back when the value does not parse. put
 * changes the map in place, so later getters see the new value or, after a null, the default.
 */
package talnolor;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's key/value configuration: the keys of {@code res/raw/haf_config.properties}, with values
 * put at runtime on top.
 */
public class PreferenceStore {

    public static final String CONFIG_RESOURCE = "haf_config";

    public final Map<String, String> properties = new HashMap<>();

    public PreferenceStore(Context context) {
        // getIdentifier gives 0 when the package has no such raw resource; the map then starts
        // empty and every getter returns its default.
        int resId = context.getResources().getIdentifier(CONFIG_RESOURCE, "raw", context.getPackageName());
        if (resId != 0) {
            try (InputStream input = context.getResources().openRawResource(resId)) {
                Properties loaded = new Properties();
                loaded.load(input);
                for (String name : loaded.stringPropertyNames()) {
                    // Loaded values are trimmed, so "5 " reads as "5" and parses as a number.
                    properties.put(name, loaded.getProperty(name).trim());
                }
            } catch (IOException e) {
                // A resource that exists but cannot be read fails the construction instead of
                // leaving a partial configuration.
                throw new IllegalStateException("Configuration " + CONFIG_RESOURCE + " is not readable", e);
            }
        }
    }

    public String get(String key) {
        return properties.get(key);
    }

    public String getString(String key, String defaultValue) {
        String value = properties.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.get(key);
        // Only "true" (any case) or "1" is true; any other present value, e.g. "yes", gives false,
        // not the default.
        return value != null ? ("true".equalsIgnoreCase(value) || "1".equals(value)) : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        String value = properties.get(key);
        try {
            // e.g. "12x" throws NumberFormatException and yields the default.
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        String value = properties.get(key);
        try {
            return value != null ? Long.parseLong(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The value (or the default) split at ':', e.g. "STATIONTABLE:CONNECTION"; an empty value gives
     * an empty array.
     */
    public String[] getStringArray(String key, String defaultValue) {
        String value = getString(key, defaultValue);
        return value == null || value.isEmpty() ? new String[0] : value.split(":");
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public boolean contains(String key) {
        return properties.containsKey(key);
    }

    /**
     * Values put here are not trimmed, unlike loaded ones.
     */
    public void put(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }
}
