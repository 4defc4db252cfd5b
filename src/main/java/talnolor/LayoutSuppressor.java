/*
 * Turns layout suppression on or off for a ViewGroup, calling suppressLayout directly from Android
 * Q onward.
 */
package talnolor;

import android.os.Build;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class LayoutSuppressor {

    public static Method suppressLayoutMethod;
    public static boolean suppressLayoutSupported = true;
    public static boolean initialized;

    public static void suppressLayout(ViewGroup vg, boolean suppressLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            vg.suppressLayout(suppressLayout);
        } else if (suppressLayoutSupported){
            try{
                vg.suppressLayout(suppressLayout);
            }
            catch (NoSuchMethodError e){
                suppressLayoutSupported=false;
            }
        }
    }


}
