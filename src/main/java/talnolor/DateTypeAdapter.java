/*
 * Converts dates to and from JSON with three shared, mutable DateFormat instances. serialize
 * formats with the output format and wraps the text in a JsonString. deserialize accepts only a
 * JsonString and parses it under a lock on inputFormat. It tries three formats in a fixed order,
 * then converts the parsed Date to the exact requested type.
 */
package talnolor;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Serializes dates with the output format. Parses them with the input format, the output format
 * or ISO 8601 in UTC, into a {@code java.util.Date}, {@code java.sql.Date} or {@code java.sql.Timestamp}.
 */
public final class DateTypeAdapter implements JsonSerializer, JsonDeserializer {

    public final DateFormat outputFormat;
    public final DateFormat inputFormat;
    public final DateFormat isoFormat;

    public DateTypeAdapter() {
        // The default output format is the US-locale default date-time style, and the default
        // input format is the same style in the device's default locale.
        this(DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, Locale.US), DateFormat.getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT));
    }

    public DateTypeAdapter(DateFormat ourputFormat, DateFormat inputFormat) {
        this.outputFormat = ourputFormat;
        this.inputFormat = inputFormat;

        // A fixed pattern with a literal trailing Z, read in UTC whatever the system time zone is.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

  @Override public StateValue serialize(Object src, Type typeOfSrc, SerializationContext context) {
      synchronized (inputFormat) {
          String dateFormatAsString = outputFormat.format((Date) src);
          return new JsonString(dateFormatAsString);
      }
  }

    @Override
  public Object deserialize(StateValue json, Type type, DeserializationContext context) {
    // Non-string JSON is rejected before any format is tried.
    if (!(json instanceof JsonString)) {
      throw new InvalidJsonException("The date should be a string value");
    }

    Date date;
    synchronized (inputFormat) {
      try {
        // The input format is tried first and the output format second. The ISO format is tried
        // only when both fail, and the resulting JsonParseException carries the raw text and the
        // ISO error.
        date = inputFormat.parse(json.getAsString());
      } catch (ParseException e) {
        try {
          date = outputFormat.parse(json.getAsString());
        } catch (ParseException e2) {
          try {
            date = isoFormat.parse(json.getAsString());
          } catch (ParseException e3) {
              throw new JsonParseException(json.getAsString(), e3);
          }
        }
      }
    }
    // The type is compared by identity, so any other type, including a subclass, gets an
    // IllegalArgumentException, and this only happens after parsing has succeeded.
    if (type == Date.class) {
      return date;
    } else if (type == Timestamp.class) {
      return new Timestamp(date.getTime());
    } else if (type == java.sql.Date.class) {
      return new java.sql.Date(date.getTime());
    } else {
        throw new IllegalArgumentException(DateTypeAdapter.class + " cannot deserialize to " + type);
    }
  }

  @Override public String toString() {
    return DateTypeAdapter.class.getSimpleName() + '(' + inputFormat.getClass().getSimpleName() + ')';
  }
}
