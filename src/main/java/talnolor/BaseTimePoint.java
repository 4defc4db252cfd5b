package talnolor;

import java.io.Serializable;

/**
 * Defines an instant in the datetime continuum.
 */
public abstract class BaseTimePoint
        extends AbstractTimePoint
        implements Serializable {

    /** Serialization version. */
    private static final long serialVersionUID = -6728882245981L;

    /** The chronology to use. */
    public volatile HeaderAdapter chronology;
    /** The millisecond instant. */
    public volatile long millis;


    //-----------------------------------------------------------------------
    /**
     * Gets the chronology of the datetime.
     *
     * @return the chronology that the datetime is using
     */
    @Override
    public HeaderAdapter getChronology() {
        return chronology;
    }

    /**
     * Gets the millis of the datetime.
     *
     * @return the number of millis since 1970-01-01T00:00:00Z
     */
    @Override
    public long getMillis() {
        return millis;
    }

    /**
     * Infinite instants use the UTC variant of the chronology.
     */
    public final void normalizeInfinity() {
        // Only the two extreme long values count as infinite. They switch to the UTC variant of
        // the chronology, and every other instant keeps its chronology's zone.
        if (millis == Long.MIN_VALUE || millis == Long.MAX_VALUE) {
            this.chronology = chronology.withUtc();
        }
    }

    //-----------------------------------------------------------------------
    /**
     * Constructs an instant set to the milliseconds from
     * 1970-01-01T00:00:00Z using the default ISO chronology.
     *
     * @param instant the milliseconds from 1970-01-01T00:00:00Z to set the instant to
     */
    public BaseTimePoint(long instant) {
        super();
        // The default ISO chronology is stored as is, without the resolve step the other
        // constructors apply.
        IsoSystem isoSystem = IsoSystem.getDefault();
        this.chronology = isoSystem;
        this.millis = instant;
        // Every constructor calls this last, because it reads millis and may replace chronology,
        // so both fields must already be set.
        normalizeInfinity();
    }

    /**
     * Constructs an instant set to the milliseconds from
     * 1970-01-01T00:00:00Z using the ISO chronology in the specified time zone.
     *
     * @param instant the milliseconds from 1970-01-01T00:00:00Z to set the instant to
     * @param zone to use
     */
    public BaseTimePoint(long instant, ZoneInfo zone) {
        super();
        IsoSystem isoSystem = IsoSystem.forZone(zone);
        this.chronology = DateTimeUtils2.resolve(isoSystem);
        this.millis = instant;
        normalizeInfinity();
    }

    /**
     * Constructs an instant set to the milliseconds from
     * 1970-01-01T00:00:00Z using the specified chronology.
     *
     * @param instant the milliseconds from 1970-01-01T00:00:00Z to set the instant to
     * @param chronology to use
     */
    public BaseTimePoint(long instant, HeaderAdapter chronology) {
        super();
        this.chronology = DateTimeUtils2.resolve(chronology);
        this.millis = instant;
        normalizeInfinity();
    }

    //-----------------------------------------------------------------------
    /**
     * Constructs an instant set to the instant extracted from
     * the specified object. Chronology and millis are taken from the
     * converter registered for the object, using the chronology argument.
     *
     * @param instant the instant to use
     * @param chronology the chronology to pass to the converter
     */
    public BaseTimePoint(Object instant, HeaderAdapter chronology) {
        super();
        // The converter is chosen by the runtime type of instant. Both converter calls receive
        // the chronology parameter.
        InstantConverter converter = ConverterRegistry.getInstance().getInstantConverter(instant);
        this.chronology = DateTimeUtils2.resolve(converter.chronologyOf(instant, chronology));
        this.millis = converter.millisOf(instant, this.chronology);
        normalizeInfinity();
    }

    // Fields conversion
    //-----------------------------------------------------------------------

    /**
     * Constructs an instant from the specified field values
     * and chronology.
     * This method assumes that the input field values are local to the chronology.
     *
     * @param year  the year
     * @param monthOfYear  the month of the year
     * @param dayOfMonth  the day of the month
     * @param hourOfDay  the hour of the day
     * @param minuteOfHour  the minute of the hour
     * @param secondOfMinute  the second of the minute
     * @param millisOfSecond  the millisecond of the second
     * @param chronology  the chronology
     */
    public BaseTimePoint(final int year,
                         final int monthOfYear, final int dayOfMonth,
                         final int hourOfDay, final int minuteOfHour,
                         final int secondOfMinute, final int millisOfSecond,
                         final HeaderAdapter chronology) {
        super();
        // The chronology must be resolved before the next line, which computes millis through
        // this.chronology. The field values are therefore interpreted in that chronology's zone.
        this.chronology = DateTimeUtils2.resolve(chronology);
        this.millis = this.chronology.getDateTimeMillis(year, monthOfYear, dayOfMonth,
                hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond);
        normalizeInfinity();
    }

}
