package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resource look-ups of a context (colours, drawables) for all API levels, as ContextCompat does.
 */
public final class ContextHelper {
    /** Guards the resource look-ups, as ContextCompat's lock. */
    public static final Object lock = new Object();

    private ContextHelper() {
    }

    public static final class Impl {
        private Impl() {
        }

        public static Drawable getDrawable(Context context, int id) {
            return ContextCompat.getDrawable(context, id);
        }
    }

    public static final class Api23Helper {
        private Api23Helper() {
        }

        public static int getColor(Context context, int id) {
            return ContextCompat.getColor(context, id);
        }
    }
}
