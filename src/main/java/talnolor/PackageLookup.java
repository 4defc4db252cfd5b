/*
 * Thin wrappers that look up application and package info through the context's PackageManager,
 * passing flags unchanged.
 */
package talnolor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageLookup {
    public final Context context;

    public PackageLookup(final Context context) {
        this.context = context;
    }

    /**
     * An unknown package name surfaces as NameNotFoundException to the caller.
     */
    public ApplicationInfo getApplicationInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public PackageInfo getPackageInfo2(final String packageName, final int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
