package talnolor;

import java.util.TimeZone;

/**
 * Shared instance that carries no time and no time zone.
 */
public class DateSpec {
    public static final DateSpec EMPTY = new DateSpec(null, null);
    public final Long millis = null;
    public final TimeZone timeZone = null;

    public DateSpec(Long l, TimeZone timeZone){
    }
}
