/*
 * Converts strings to epoch milliseconds by parsing them with an ISO formatter bound to the given
 * chronology.
 */
package talnolor;

public class StringTimeConverter extends AbstractConverter
        implements InstantConverter {

    /**
     * Singleton instance.
     */
    public static final StringTimeConverter INSTANCE;

    @Override
    public Class<?> getJavaType() {
        return String.class;
    }

    @Override
    public long toMillis(Object object, HeaderAdapter chrono) {
        // The cast throws ClassCastException for input that is not a String.
        String str = (String) object;
        return ISODateTimeFormat.timeDesignatorZoneRange.withChronology(chrono).parseMillis(str);
    }

    static {
        INSTANCE = new StringTimeConverter();
    }
}
