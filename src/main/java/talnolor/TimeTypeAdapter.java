/*
 * Serialises java.sql.Time as a 12-hour clock string with an AM/PM marker and parses it back;
 * FACTORY hands Gson this adapter only for Time.
 */
package talnolor;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for {@link Time} using the "hh:mm:ss a" format.
 */
public final class TimeTypeAdapter extends TypeAdapter {

    /**
     * Factory that returns this adapter for {@link Time}.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            @SuppressWarnings("unchecked")
            TypeAdapter<T> typeAdapter =
                    (TypeAdapter<T>) (type.rawType == Time.class ? new TimeTypeAdapter() : null);
            return typeAdapter;
        }
    };

    public final DateFormat timeFormat;

    public TimeTypeAdapter() {
        timeFormat = new SimpleDateFormat("hh:mm:ss a");
    }

    @Override
    public Object read(JsonReader in) {
        // Both read and write lock the adapter because SimpleDateFormat keeps mutable state and is
        // not safe for concurrent use.
        synchronized (this) {
            // 9 is the null token
            if (in.peek() == 9) {
                in.nextNull();
                return null;
            }

            try {
                Date date = timeFormat.parse(in.nextString());
                // The parsed string holds no date, so the Time falls on the epoch day in the
                // default time zone; 02:05:09 PM becomes 14:05:09 on that day.
                return new Time(date.getTime());
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }
    }

    @Override
    public void write(JsonWriter out, Object value) {
        Time timeStamp = (Time) value;
        synchronized (this) {
            out.value(timeStamp == null ? null : timeFormat.format(timeStamp));
        }
    }
}
