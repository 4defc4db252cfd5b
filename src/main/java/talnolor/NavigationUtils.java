package talnolor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Helpers for resolving an activity's parent as declared in the manifest.
 */
public final class NavigationUtils {

    /** Return the intent that starts the specified Activity's logical parent. */
    public static Intent getParentIntent(Activity activity) {
        Intent result;
        // The platform's own parent intent takes precedence over the manifest lookup below.
        result = activity.getParentActivityIntent();
        if (result != null) {
            return result;
        }

        String parentActivityName;
        try {
            // An unknown activity becomes an IllegalArgumentException. A missing parent
            // declaration returns null instead.
            parentActivityName = getParentActivityName(activity, activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }

        if (parentActivityName == null) {
            return null;
        }

        ComponentName target = new ComponentName(activity, parentActivityName);
        try {
            String ancestorName = getParentActivityName(activity, target);
            // If the parent itself has no parent, a main-activity intent is built for it.
            // Otherwise the intent only names the component.
            if (ancestorName == null) {
                result = Intent.makeMainActivity(target);
            } else {
                result = new Intent().setComponent(target);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unresolvable parent name is logged and yields null rather than an exception.
            Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '"
                    + parentActivityName + "' in manifest");
            return null;
        }
        return result;
    }

    /** Construct an Intent that launches the logical parent of the activity. */
    public static Intent getParentIntentFor(Context context, ComponentName componentName)
            throws PackageManager.NameNotFoundException {

        Intent result;
        // Unlike getParentIntent, NameNotFoundException propagates to the caller here. The parent
        // is looked up in componentName's package.
        String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        ComponentName target = new ComponentName(componentName.getPackageName(),
                parentActivityName);
        String ancestorName = getParentActivityName(context, target);
        if (ancestorName == null) {
            result = Intent.makeMainActivity(target);
        } else {
            result = new Intent().setComponent(target);
        }

        return result;
    }

    /**
     * Return the name of the parent activity of the specified Activity.
     *
     * @param componentName the Activity as registered in the manifest
     * @return the qualified name of the parent Activity
     */
    public static String getParentActivityName(Context context, ComponentName componentName)
            throws PackageManager.NameNotFoundException {

        String result;
        PackageManager pm = context.getPackageManager();
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            flags = PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DIRECT_BOOT_UNAWARE | PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_AUTO;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            flags = PackageManager.GET_META_DATA | PackageManager.MATCH_DISABLED_COMPONENTS | PackageManager.MATCH_DIRECT_BOOT_UNAWARE | PackageManager.MATCH_DIRECT_BOOT_AWARE;
        } else {
            flags = PackageManager.GET_META_DATA | PackageManager.GET_DISABLED_COMPONENTS;
        }

        // The flag values depend on the SDK level and are passed to getActivityInfo unchanged.
        ActivityInfo info = pm.getActivityInfo(componentName, flags);

        // The manifest parent attribute takes precedence. The meta-data entry is only a fallback.
        result = info.parentActivityName;
        if (result != null) {
            return result;
        }
        // fall back to metaData
        if (info.metaData == null) {
            return null;
        }
        result = info.metaData.getString("android.support.PARENT_ACTIVITY");
        if (result == null) {
            return null;
        }
        // For example, ".Main" in package "a.b" becomes "a.b.Main", using the calling context's
        // package.
        if (result.charAt(0) == '.') {
            //class name is relative and must be expanded with the package name
            result = context.getPackageName() + result;
        }
        return result;
    }

    /**
     * The day of the departure of the connection's section [sectionIndex] counted from [now]: 0
     * today, 1 tomorrow, 2 the day after, ...; negative for a past day.
     */
    public static int getNavigationStart(Connection connection, int sectionIndex, TalnolorDateTime now) {
        TalnolorDateTime departure = de.talnolor.utils.CalendarUtils.getSectionCalendar(connection, connection.getSection(sectionIndex), true);
        return org.joda.time.Days.daysBetween(now.toDateTime().toLocalDate(), departure.toDateTime().toLocalDate()).getDays();
    }

    /**
     * The instruction a running navigation shows at step [sectionStep] of the connection's section
     * [sectionIndex]: at step 0 the stop where the section starts, at later steps the stop where it
     * ends; null without a connection or for an index outside it.
     */
    public static String getInstructionText(Context context, Connection connection, int sectionIndex, int sectionStep) {
        if (connection == null || sectionIndex < 0 || sectionIndex >= connection.getSectionCount()) {
            return null;
        }
        ConnectionSection section = connection.getSection(sectionIndex);
        if (sectionStep == 0) {
            return context.getString(de.talnolor.spf.R.string.haf_navigate_instruction_start, section.getDepartureStop().getLocation().getName());
        }
        return context.getString(de.talnolor.spf.R.string.haf_navigate_instruction_end, section.getArrivalStop().getLocation().getName());
    }
}
