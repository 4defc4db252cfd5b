/*
 * Picks, once at class load, the PendingIntent flag value to use for the running platform.
 */
package talnolor;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {
    /**
     * {@link PendingIntent#FLAG_MUTABLE} on Android 12 and its previews, otherwise 0.
     */
    public static final int mutableFlag;

    static {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String codename = Build.VERSION.CODENAME;

                // On API 30 a single-letter codename from S to Z counts as a preview: codename "S"
                // gives FLAG_MUTABLE, while "REL" has three letters and gives 0.
                if (codename.length() == 1 && codename.charAt(0) >= 'S' && codename.charAt(0) <= 'Z') {
                    // preview build of Android 12 or later
                    mutableFlag = PendingIntent.FLAG_MUTABLE;
                } else {
                    mutableFlag = 0;
                }
            } else {
                mutableFlag = 0;
            }
        } else {
            mutableFlag = PendingIntent.FLAG_MUTABLE;
        }
    }
}
