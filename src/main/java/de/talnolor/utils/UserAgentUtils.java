package de.talnolor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.app.MainConfig;

public class UserAgentUtils {

    /**
     * Modifies and appends the default User-Agent of the application.
     * If UAVERSIONSTRING is set in the config, the User-Agent is prefixed
     * with that string, the app version and the Android release.
     * <p>
     * Format: "[prefix]/[version]([additional info]) [original]".
     *
     * @return The User-Agent.
     */
    public static String getUserAgent(Context context) {
        // Falls back to the app's default user agent when the http.agent system property is unset.
        String userAgent = System.getProperty("http.agent", AppUtils.getDefaultUserAgent());

        if (MainConfig.instance.config.properties.containsKey("UAVERSIONSTRING")) {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // do nothing
            }
            // If the package info cannot be read, the agent is returned without the prefix.
            // Example result: "PREFIX/123 (Android_13) " followed by the original agent.
            if (pi != null) {
                userAgent = MainConfig.instance.config.getString("UAVERSIONSTRING", null)
                        + "/" + pi.versionCode
                        + " (Android_" + Build.VERSION.RELEASE + ") "
                        + userAgent;
            }
        }

        return userAgent;
    }

}
