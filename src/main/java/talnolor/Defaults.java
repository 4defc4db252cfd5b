package talnolor;

import java.util.Locale;

public final class Defaults {

    /**
     * Shared default value, 0.
     */
    public static final int DEFAULT_VALUE = 0;

    static {
        // The locale is created but not kept
        new Locale("", "");
    }
}
