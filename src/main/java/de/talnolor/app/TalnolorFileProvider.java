/*
 * Subclasses the support library's FileProvider so the app can look up, at runtime, the content
 * authority under which the package manager has this provider class registered.
 */
package de.talnolor.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.FileProvider;

public class TalnolorFileProvider extends FileProvider {

    /**
     * Returns the authority this provider is registered with, or null if it is not registered.
     */
    public static String getAuthority(Context context) {
        ComponentName fileProviderComponentName = new ComponentName(context.getApplicationContext(), TalnolorFileProvider.class.getName());
        try {
            return context.getPackageManager()
                    .getProviderInfo(fileProviderComponentName, 0)
                    .authority;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TalnolorFileProvider", "getAuthority: ", e);
            // Callers get null when the provider is not declared, so they must check before
            // building content URIs.
            return null;
        }
    }
}
