/*
 * Looks up View.computeFitSystemWindows(Rect, Rect) by reflection once at class load and reports
 * whether a view's fit-system-windows flag is set.
 */
package talnolor;

import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.Method;

public class FitSystemWindowsHelper {
    public static Method computeFitSystemWindowsMethod;

    public static boolean isFitSystemWindowsEnabled(View view) {
        // True only when the flag read through ViewCompatHelper.Tagger equals 1.
        return ViewCompatHelper.Tagger.getFlag(view) == 1;
    }

    static {
        try {
            // If the platform lacks the method the exception is swallowed and the field stays
            // null, so any caller has to check for null.
            computeFitSystemWindowsMethod = View.class.getDeclaredMethod("computeFitSystemWindows", Rect.class, Rect.class);
            if (!computeFitSystemWindowsMethod.isAccessible()) {
                computeFitSystemWindowsMethod.setAccessible(true);
            }
        } catch (NoSuchMethodException ignored) {
            // method not available on this platform
        }
    }


}
