/*
 * Builds shared formatters for ISO 8601-style text by gluing small pieces together with
 * FormatterBuilder. They cover calendar, week and ordinal dates, times with optional fractions,
 * offsets, and combined date-time forms. Each factory method returns its same-named static field
 * when that field is set, and otherwise builds a new formatter from other factories. Class
 * initialization runs the field initializers and the static block in textual order. The simple
 * pieces are assigned first, and the static block then composes the blank-final composites. In
 * this order, every piece is built once and then reused; reordering declarations or steps makes
 * some calls build duplicates.
 */
package talnolor;

public final class ISODateTimeFormat {
    /**
     * The initializers from here down to timeDesignator run first. Each factory reads its own
     * field while it is still null, so each builds its piece fresh.
     */
    public static final TimeFormatter signedYearDigits = signedYearDigits();
    public static final TimeFormatter monthDash = monthDash();
    public static final TimeFormatter dayDashed = dayDashed();
    public static final TimeFormatter unsignedYearDigits = unsignedYearDigits();
    public static final TimeFormatter weekDatePrefix = weekDatePrefix();
    public static final TimeFormatter weekdayDashed = weekdayDashed();
    public static final TimeFormatter ordinalDayDashed = ordinalDayDashed();
    public static final TimeFormatter hourTwoDigits = hourTwoDigits();
    public static final TimeFormatter minuteWithColon = minuteWithColon();
    public static final TimeFormatter secondWithColon = secondWithColon();
    public static final TimeFormatter fractionalSeconds = fractionalSeconds();
    public static final TimeFormatter zuluOffset = zuluOffset();
    public static final TimeFormatter timeDesignator = timeDesignator();

    /**
     * Blank finals like this one are assigned only inside the static block. That block reads other
     * pieces, which must already be set above it.
     */
    public static final TimeFormatter yearMonth;

    public static final TimeFormatter yearMonthDay;

    public static final TimeFormatter unsignedYearWeek;

    public static final TimeFormatter unsignedYearWeekDay;

    /**
     * This initializer runs after the fields above, so hourMinute() finds hourTwoDigits and
     * minuteWithColon already assigned and reuses them instead of building copies.
     */
    public static final TimeFormatter hourMinute = hourMinute();

    public static final TimeFormatter hourMinuteSecond = hourMinuteSecond();

    public static final TimeFormatter hourMinuteSecondMillis = hourMinuteSecondMillis();

    public static final TimeFormatter hourMinuteSecondFraction = hourMinuteSecondFraction();

    public static final TimeFormatter dateTimeHour;

    public static final TimeFormatter dateTimeHourMinute;

    public static final TimeFormatter dateTimeHourMinuteSecond;

    public static final TimeFormatter dateTimeHourMinuteSecondMillis;

    public static final TimeFormatter dateTimeHourMinuteSecondFraction;

    /**
     * Reuses hourMinuteSecondFraction and zuluOffset, both assigned earlier; dateTime below in
     * turn reuses this one.
     */
    public static final TimeFormatter fractionalTimeWithZone = fractionalTimeWithZone();

    public static final TimeFormatter timeWithZone = timeWithZone();

    public static final TimeFormatter dateTime = dateTime();

    public static final TimeFormatter dateTimeOffset = dateTimeOffset();

    public static final TimeFormatter yearMonthDayTime;

    public static final TimeFormatter yearMonthDayTimeOffset;

    public static final TimeFormatter fractionalDateTime;

    public static final TimeFormatter fractionalDateTimeOffset;

    public static final TimeFormatter ordinalDate;

    public static final TimeFormatter ordinalDateTime;

    public static final TimeFormatter ordinalDateTimeOffset;

    public static final TimeFormatter basicDate;

    public static final TimeFormatter extendedDateTime;

    public static final TimeFormatter extendedDateTimeZone;

    public static final TimeFormatter compactDateTime;

    public static final TimeFormatter compactDateTimeOffset;

    public static final TimeFormatter basicDateTime;

    public static final TimeFormatter basicDateCompactOffset;

    public static final TimeFormatter basicOrdinalDate;

    public static final TimeFormatter basicOrdinalDateTime;

    public static final TimeFormatter basicOrdinalDateTimeOffset;

    public static final TimeFormatter basicWeekDate;

    public static final TimeFormatter basicWeekDateTime;

    public static final TimeFormatter basicWeekDateTimeOffset;

    /**
     * Must stay before fullTimeZoneSuffix and the static block. Both call dateTimeRangePattern()
     * and would otherwise each build their own copy.
     */
    public static final TimeFormatter dateTimeRange = dateTimeRangePattern();

    /**
     * Assigned before fullTimeZoneSuffix, whose factory appends this piece.
     */
    public static final TimeFormatter decimalFractionPattern = fractionalDecimalSuffix();

    public static final TimeFormatter dateTimeWithDesignator;

    public static final TimeFormatter dateTimeRangeOffset;

    public static final TimeFormatter timeZoneSuffixPattern;

    public static final TimeFormatter dateDesignatorPattern;

    public static final TimeFormatter timeDesignatorZoneRange;

    public static final TimeFormatter fullTimeZoneSuffix = fullTimeZoneSuffix();

    public static final TimeFormatter dateTimeRangeDesignator;
    static {
        // Reading the blank final through the class name gives null here, because it is assigned
        // only below. So each such check in this block goes on to build the composite.
        TimeFormatter formatter = ISODateTimeFormat.yearMonth;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            // Signed year, then '-' and a two-digit month: YYYY-MM.
            builder.append(signedYearDigits());
            builder.append(monthDash());
            formatter = builder.toFormatter();
        }
        yearMonth = formatter;
        formatter = ISODateTimeFormat.yearMonthDay;
        if (formatter == null) {
            // Adds '-' and the day to give YYYY-MM-DD. Later composites append this field
            // directly, so it must be assigned before them.
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(signedYearDigits());
            builder.append(monthDash());
            builder.append(dayDashed());
            formatter = builder.toFormatter();
        }
        yearMonthDay = formatter;
        formatter = ISODateTimeFormat.unsignedYearWeek;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(unsignedYearDigits());
            builder.append(weekDatePrefix());
            formatter = builder.toFormatter();
        }
        unsignedYearWeek = formatter;
        formatter = ISODateTimeFormat.unsignedYearWeekDay;
        if (formatter == null) {
            // Adds '-' and a one-digit day of week: YYYY-Www-D.
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(unsignedYearDigits());
            builder.append(weekDatePrefix());
            builder.append(weekdayDashed());
            formatter = builder.toFormatter();
        }
        unsignedYearWeekDay = formatter;
        formatter = ISODateTimeFormat.dateTimeHour;
        if (formatter == null) {
            // Calendar date, then 'T', then the two-digit hour: YYYY-MM-DDThh.
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(yearMonthDay);
            builder.append(timeDesignator());
            builder.append(hourTwoDigits);
            formatter = builder.toFormatter();
        }
        dateTimeHour = formatter;
        formatter = ISODateTimeFormat.dateTimeHourMinute;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(yearMonthDay);
            builder.append(timeDesignator());
            builder.append(hourMinute());
            formatter = builder.toFormatter();
        }
        dateTimeHourMinute = formatter;
        formatter = ISODateTimeFormat.dateTimeHourMinuteSecond;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(yearMonthDay);
            builder.append(timeDesignator());
            builder.append(hourMinuteSecond());
            formatter = builder.toFormatter();
        }
        dateTimeHourMinuteSecond = formatter;
        // The millisecond variant writes its own '.' with digit bounds 3 and 3. The fraction
        // variant built next uses fractionalSeconds, with bounds 3 and 9.
        formatter = ISODateTimeFormat.dateTimeHourMinuteSecondMillis;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(yearMonthDay);
            builder.append(timeDesignator());
            builder.append(hourMinuteSecondMillis());
            formatter = builder.toFormatter();
        }
        dateTimeHourMinuteSecondMillis = formatter;
        formatter = ISODateTimeFormat.dateTimeHourMinuteSecondFraction;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(yearMonthDay);
            builder.append(timeDesignator());
            builder.append(hourMinuteSecondFraction());
            formatter = builder.toFormatter();
        }
        dateTimeHourMinuteSecondFraction = formatter;
        // dateTime() contributes 'T', hh:mm:ss, '.' with fraction digits, and the zuluOffset
        // piece.
        formatter = ISODateTimeFormat.yearMonthDayTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(yearMonthDay);
            builder.append(dateTime());
            formatter = builder.toFormatter();
        }
        yearMonthDayTime = formatter;
        // dateTimeOffset() is the same time part without the fraction: 'T', hh:mm:ss and
        // zuluOffset.
        formatter = ISODateTimeFormat.yearMonthDayTimeOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(yearMonthDay);
            builder.append(dateTimeOffset());
            formatter = builder.toFormatter();
        }
        yearMonthDayTimeOffset = formatter;
        // The date part here is the week date from unsignedYearWeekDay, not the calendar date. It
        // is followed by the fractional time of dateTime().
        formatter = ISODateTimeFormat.fractionalDateTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(unsignedYearWeekDay);
            builder.append(dateTime());
            formatter = builder.toFormatter();
        }
        fractionalDateTime = formatter;
        formatter = ISODateTimeFormat.fractionalDateTimeOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(unsignedYearWeekDay);
            builder.append(dateTimeOffset());
            formatter = builder.toFormatter();
        }
        fractionalDateTimeOffset = formatter;
        // This first call builds ordinalDate, because its field is still null. Once it is
        // assigned, the ordinalDate() calls in the next two composites return this same instance.
        formatter = ordinalDate();
        ordinalDate = formatter;
        formatter = ISODateTimeFormat.ordinalDateTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(ordinalDate());
            builder.append(dateTime());
            formatter = builder.toFormatter();
        }
        ordinalDateTime = formatter;
        formatter = ISODateTimeFormat.ordinalDateTimeOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(ordinalDate());
            builder.append(dateTimeOffset());
            formatter = builder.toFormatter();
        }
        ordinalDateTimeOffset = formatter;
        // Each of these plain assignments calls a factory whose field is still null, so it builds
        // the piece. Assigning them before the composites below lets those later calls reuse the
        // instances.
        formatter = basicDate();
        basicDate = formatter;
        formatter = extendedDateTime();
        extendedDateTime = formatter;
        formatter = extendedDateTimeZone();
        extendedDateTimeZone = formatter;
        // compactDateTime() finds extendedDateTime already assigned just above and reuses it.
        // Swapping these two steps would make it build a second copy.
        formatter = compactDateTime();
        compactDateTime = formatter;
        formatter = compactDateTimeOffset();
        compactDateTimeOffset = formatter;
        // basicDate followed by 'T' and the separator-free time of extendedDateTime:
        // YYYYMMDDThhmmss, then '.', fraction digits and an offset.
        formatter = ISODateTimeFormat.basicDateTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(basicDate());
            builder.append(compactDateTime());
            formatter = builder.toFormatter();
        }
        basicDateTime = formatter;
        // The same date, but with the time from extendedDateTimeZone, which has no '.' or fraction
        // digits.
        formatter = ISODateTimeFormat.basicDateCompactOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(basicDate());
            builder.append(compactDateTimeOffset());
            formatter = builder.toFormatter();
        }
        basicDateCompactOffset = formatter;
        // The ordinal date without separators: YYYYDDD.
        formatter = basicOrdinalDate();
        basicOrdinalDate = formatter;
        formatter = ISODateTimeFormat.basicOrdinalDateTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(basicOrdinalDate());
            builder.append(compactDateTime());
            formatter = builder.toFormatter();
        }
        basicOrdinalDateTime = formatter;
        formatter = ISODateTimeFormat.basicOrdinalDateTimeOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(basicOrdinalDate());
            builder.append(compactDateTimeOffset());
            formatter = builder.toFormatter();
        }
        basicOrdinalDateTimeOffset = formatter;
        // The week date without separators: YYYYWwwD.
        formatter = basicWeekDate();
        basicWeekDate = formatter;
        formatter = ISODateTimeFormat.basicWeekDateTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(basicWeekDate());
            builder.append(compactDateTime());
            formatter = builder.toFormatter();
        }
        basicWeekDateTime = formatter;
        formatter = ISODateTimeFormat.basicWeekDateTimeOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(basicWeekDate());
            builder.append(compactDateTimeOffset());
            formatter = builder.toFormatter();
        }
        basicWeekDateTimeOffset = formatter;
        // Any of the three date forms from dateTimeRangePattern, then one element made of 'T' and
        // the zuluOffset piece.
        formatter = ISODateTimeFormat.dateTimeWithDesignator;
        if (formatter == null) {
            FormatterBuilder designatorBuilder = new FormatterBuilder();
            designatorBuilder.appendChar('T');
            designatorBuilder.append(zuluOffset());
            FormatElement dateDesignator = designatorBuilder.toElement();
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(dateTimeRangePattern());
            builder.appendElement(dateDesignator);
            formatter = builder.toFormatter();
        }
        dateTimeWithDesignator = formatter;
        formatter = ISODateTimeFormat.dateTimeRangeOffset;
        if (formatter == null) {
            // The same date alternatives, with withOffsetParsed applied to the resulting
            // formatter.
            formatter = dateTimeRangePattern().withOffsetParsed();
        }
        dateTimeRangeOffset = formatter;
        formatter = ISODateTimeFormat.timeZoneSuffixPattern;
        if (formatter == null) {
            // The time-designator element, then the flexible hour-based time from
            // fractionalDecimalSuffix, then the zuluOffset element.
            FormatterBuilder pattern = new FormatterBuilder();
            pattern.appendElement(timeDesignator().asElement());
            pattern.append(fractionalDecimalSuffix());
            pattern.appendElement(zuluOffset().asElement());
            formatter = pattern.toFormatter();
        }
        timeZoneSuffixPattern = formatter;
        formatter = ISODateTimeFormat.dateDesignatorPattern;
        if (formatter == null) {
            // As above without the offset element, and with withOffsetParsed applied.
            FormatterBuilder pattern = new FormatterBuilder();
            pattern.appendElement(timeDesignator().asElement());
            pattern.append(fractionalDecimalSuffix());
            formatter = pattern.toFormatter().withOffsetParsed();
        }
        dateDesignatorPattern = formatter;
        formatter = ISODateTimeFormat.timeDesignatorZoneRange;
        if (formatter == null) {
            // Two alternatives: 'T' with the flexible time and the offset, or a full date carrying
            // that same suffix from fullTimeZoneSuffix.
            FormatterBuilder builder = new FormatterBuilder();
            builder.appendChar('T');
            builder.append(fractionalDecimalSuffix());
            builder.appendElement(zuluOffset().asElement());
            FormatElement element = builder.toElement();
            formatter = new FormatterBuilder().appendAlternatives(null,
                    new FormatElement[] {
                            element,
                            fullTimeZoneSuffix().asElement()
                    }).toFormatter();
        }
        timeDesignatorZoneRange = formatter;
        formatter = ISODateTimeFormat.dateTimeRangeDesignator;
        if (formatter == null) {
            // Date alternatives plus an element of 'T' and the flexible time, with no offset, and
            // withOffsetParsed applied.
            FormatterBuilder builder = new FormatterBuilder();
            builder.appendChar('T');
            builder.append(fractionalDecimalSuffix());
            FormatElement element = builder.toElement();
            FormatterBuilder builder2 = new FormatterBuilder();
            builder2.append(dateTimeRangePattern());
            builder2.appendElement(element);
            formatter = builder2.toFormatter().withOffsetParsed();
        }
        dateTimeRangeDesignator = formatter;
    }

    /**
     * Like every factory here, it returns the cached field once set. Called during class
     * initialization before that field is assigned, it builds a fresh instance instead.
     */
    public static TimeFormatter fractionalTimeWithZone() {
        TimeFormatter formatter = fractionalTimeWithZone;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(hourMinuteSecondFraction());
            builder.append(zuluOffset());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * Builds a two-digit hour, followed by one of three things. It can be ':mm' and then either
     * ':ss' with a separator and fraction digits, or a separator and a fraction of the minute. It
     * can be a separator and a fraction of the hour. Each alternatives array carries a trailing
     * null entry. The resulting shapes are hh:mm:ss.s, hh:mm.m and hh.h, with ',' allowed in place
     * of '.'.
     */
    public static TimeFormatter fractionalDecimalSuffix() {
        TimeFormatter formatter = decimalFractionPattern;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            FormatElement[] elements = new FormatElement[2];
            elements[0] = new FormatterBuilder().appendChar('.').toElement();
            elements[1] = new FormatterBuilder().appendChar(',').toElement();
            // either '.' or ',' separates the fraction
            FormatElement decimalSeparator =
                    builder.appendAlternatives(null, elements).toElement();
            FormatterBuilder builder1 = new FormatterBuilder();
            builder1.append(hourTwoDigits());
            FormatElement[] elements2 = new FormatElement[3];
            FormatterBuilder builder2 = new FormatterBuilder();
            builder2.append(minuteWithColon());
            FormatElement[] elements3 = new FormatElement[3];
            FormatterBuilder builder3 = new FormatterBuilder();
            builder3.append(secondWithColon());
            FormatterBuilder builder6 = new FormatterBuilder();
            // The fraction after the seconds uses appendDigits with bounds 1 and 9, not
            // appendFraction as in the minute and hour branches.
            builder6.appendDecimalSeparator(decimalSeparator);
            builder6.appendDigits(1, 9);
            builder3.appendElement(builder6.toElement());
            elements3[0] = builder3.toElement();
            FormatterBuilder builder8 = new FormatterBuilder();
            builder8.appendDecimalSeparator(decimalSeparator);
            // With the seconds absent, the fraction belongs to the minute: hh:mm.m.
            builder8.appendFraction(FormatFieldType.MINUTE_OF_HOUR, 1, 9);
            elements3[1] = builder8.toElement();
            elements3[2] = null;
            elements2[0] = builder2.appendAlternatives(null, elements3).toElement();
            FormatterBuilder builder11 = new FormatterBuilder();
            builder11.appendDecimalSeparator(decimalSeparator);
            // With the minutes absent, the fraction belongs to the hour: hh.h.
            builder11.appendFraction(FormatFieldType.HOUR_OF_DAY, 1, 9);
            elements2[1] = builder11.toElement();
            elements2[2] = null;
            formatter = builder1.appendAlternatives(null, elements2).toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter timeWithZone() {
        TimeFormatter formatter = timeWithZone;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(hourMinuteSecond());
            builder.append(zuluOffset());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * Literal text "-W", then the week of year padded with bounds 2 and 2.
     */
    public static TimeFormatter weekDatePrefix() {
        TimeFormatter formatter = weekDatePrefix;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.appendText("-W");
            builder.appendPaddedField(FormatFieldType.WEEK_OF_YEAR, 2, 2);
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * appendUnsignedYear with bounds 4 and 9. The week-date forms use this unsigned year, while
     * the calendar and ordinal forms use signedYearDigits.
     */
    public static TimeFormatter unsignedYearDigits() {
        TimeFormatter formatter = unsignedYearDigits;
        if (formatter == null) {
            formatter = new FormatterBuilder().appendUnsignedYear(4, 9).toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter signedYearDigits() {
        TimeFormatter formatter = signedYearDigits;
        if (formatter == null) {
            formatter = new FormatterBuilder().appendSignedYear(4, 9).toFormatter();
        }
        return formatter;
    }

    /**
     * Year with bounds 4 and 4, then month and day as two-wide fields with no separators:
     * YYYYMMDD.
     */
    public static TimeFormatter basicDate() {
        TimeFormatter formatter = basicDate;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder().appendSignedYear(4, 4);
            format.appendField(FormatFieldType.MONTH_OF_YEAR, 2);
            format.appendField(FormatFieldType.DAY_OF_MONTH, 2);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    /**
     * Year with bounds 4 and 4, then a three-wide day-of-year field: YYYYDDD.
     */
    public static TimeFormatter basicOrdinalDate() {
        TimeFormatter formatter = basicOrdinalDate;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder().appendSignedYear(4, 4);
            format.appendField(FormatFieldType.DAY_OF_YEAR, 3);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    /**
     * Built as 'T' plus extendedDateTime, so the time fields carry no colons.
     */
    public static TimeFormatter compactDateTime() {
        TimeFormatter formatter = compactDateTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(timeDesignator());
            builder.append(extendedDateTime());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * 'T' plus extendedDateTimeZone: the same time, but without the '.' and fraction digits.
     */
    public static TimeFormatter compactDateTimeOffset() {
        TimeFormatter formatter = compactDateTimeOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(timeDesignator());
            builder.append(extendedDateTimeZone());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * Hour, minute and second as two-wide fields with no colons, then '.' and digits with bounds 3
     * and 9. It ends with appendOffset("Z", false, 2, 2), unlike the arguments zuluOffset passes.
     */
    public static TimeFormatter extendedDateTime() {
        TimeFormatter formatter = extendedDateTime;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendField(FormatFieldType.HOUR_OF_DAY, 2);
            format.appendField(FormatFieldType.MINUTE_OF_HOUR, 2);
            format.appendField(FormatFieldType.SECOND_OF_MINUTE, 2);
            format.appendChar('.');
            format.appendDigits(3, 9);
            format.appendOffset("Z", false, 2, 2);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter extendedDateTimeZone() {
        TimeFormatter formatter = extendedDateTimeZone;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendField(FormatFieldType.HOUR_OF_DAY, 2);
            format.appendField(FormatFieldType.MINUTE_OF_HOUR, 2);
            format.appendField(FormatFieldType.SECOND_OF_MINUTE, 2);
            format.appendOffset("Z", false, 2, 2);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    /**
     * Unsigned year with bounds 4 and 4, a literal 'W', a two-wide week and a one-wide day of
     * week: YYYYWwwD.
     */
    public static TimeFormatter basicWeekDate() {
        TimeFormatter formatter = basicWeekDate;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder().appendUnsignedYear(4, 4);
            format.appendChar('W');
            format.appendField(FormatFieldType.WEEK_OF_YEAR, 2);
            format.appendField(FormatFieldType.DAY_OF_WEEK, 1);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    /**
     * Three date alternatives. The calendar form is a signed year with an element of -MM and -DD.
     * The week form is an unsigned year with -Www and a -D element. The ordinal form is a signed
     * year with -DDD.
     */
    public static TimeFormatter dateTimeRangePattern() {
        TimeFormatter formatter = dateTimeRange;
        if (formatter == null) {
            FormatterBuilder pattern = new FormatterBuilder();
            FormatElement[] elements = new FormatElement[3];
            elements[0] = new FormatterBuilder()
                    .append(signedYearDigits()).appendElement(new FormatterBuilder()
                            .append(monthDash())
                            .appendElement(dayDashed().asElement())
                            .toElement())
                    .toElement();

            elements[1] = new FormatterBuilder()
                    .append(unsignedYearDigits())
                    .append(weekDatePrefix())
                    .appendElement(weekdayDashed().asElement())
                    .toElement();

            elements[2] = new FormatterBuilder()
                    .append(signedYearDigits())
                    .append(ordinalDayDashed())
                    .toElement();

            pattern.appendAlternatives(null, elements);
            formatter = pattern.toFormatter();
        }
        return formatter;
    }

    /**
     * A date from dateTimeRangePattern, followed by one element of 'T', the flexible hour-based
     * time from fractionalDecimalSuffix, and the zuluOffset piece.
     */
    public static TimeFormatter fullTimeZoneSuffix() {
        TimeFormatter formatter = fullTimeZoneSuffix;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.appendChar('T');
            builder.appendElement(fractionalDecimalSuffix().asElement());
            builder.appendElement(zuluOffset().asElement());
            FormatElement element = builder.toElement();
            FormatterBuilder builder2 = new FormatterBuilder();
            builder2.append(dateTimeRangePattern());
            builder2.appendElement(element);
            formatter = builder2.toFormatter();
        }
        return formatter;
    }

    /**
     * '-' then the day of month padded with bounds 2 and 2; only the calendar-date forms use it.
     */
    public static TimeFormatter dayDashed() {
        TimeFormatter formatter = dayDashed;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendChar('-');
            format.appendPaddedField(FormatFieldType.DAY_OF_MONTH, 2, 2);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter weekdayDashed() {
        TimeFormatter formatter = weekdayDashed;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendChar('-');
            format.appendPaddedField(FormatFieldType.DAY_OF_WEEK, 1, 1);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    /**
     * '-' then the day of year padded with bounds 3 and 3, used by the dashed ordinal forms.
     */
    public static TimeFormatter ordinalDayDashed() {
        TimeFormatter formatter = ordinalDayDashed;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendChar('-');
            format.appendPaddedField(FormatFieldType.DAY_OF_YEAR, 3, 3);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    /**
     * '.' then digits with bounds 3 and 9. hourMinuteSecondMillis writes its own '.' with bounds 3
     * and 3 instead of reusing this.
     */
    public static TimeFormatter fractionalSeconds() {
        TimeFormatter formatter = fractionalSeconds;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendChar('.');
            format.appendDigits(3, 9);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter hourTwoDigits() {
        TimeFormatter formatter = hourTwoDigits;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendPaddedField(FormatFieldType.HOUR_OF_DAY, 2, 2);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter hourMinute() {
        TimeFormatter formatter = hourMinute;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(hourTwoDigits());
            builder.append(minuteWithColon());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter hourMinuteSecond() {
        TimeFormatter formatter = hourMinuteSecond;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(hourTwoDigits());
            builder.append(minuteWithColon());
            builder.append(secondWithColon());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter hourMinuteSecondFraction() {
        TimeFormatter formatter = hourMinuteSecondFraction;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(hourTwoDigits());
            builder.append(minuteWithColon());
            builder.append(secondWithColon());
            builder.append(fractionalSeconds());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter hourMinuteSecondMillis() {
        TimeFormatter formatter = hourMinuteSecondMillis;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(hourTwoDigits());
            builder.append(minuteWithColon());
            builder.append(secondWithColon());
            builder.appendChar('.');
            builder.appendDigits(3, 3);
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter timeDesignator() {
        TimeFormatter formatter = timeDesignator;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.appendChar('T');
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter minuteWithColon() {
        TimeFormatter formatter = minuteWithColon;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendChar(':');
            format.appendPaddedField(FormatFieldType.MINUTE_OF_HOUR, 2, 2);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter monthDash() {
        TimeFormatter formatter = monthDash;
        if (formatter == null) {
            FormatterBuilder format = new FormatterBuilder();
            format.appendChar('-');
            format.appendPaddedField(FormatFieldType.MONTH_OF_YEAR, 2, 2);
            formatter = format.toFormatter();
        }
        return formatter;
    }

    /**
     * appendOffset with "Z", true and bounds 2 and 4. Every composite here that carries an offset
     * uses this piece, except extendedDateTime and extendedDateTimeZone, which call appendOffset
     * themselves.
     */
    public static TimeFormatter zuluOffset() {
        TimeFormatter formatter = zuluOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.appendOffset("Z", true, 2, 4);
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * Signed year then '-' and the three-digit day of year: YYYY-DDD.
     */
    public static TimeFormatter ordinalDate() {
        TimeFormatter formatter = ordinalDate;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(signedYearDigits());
            builder.append(ordinalDayDashed());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    public static TimeFormatter secondWithColon() {
        TimeFormatter formatter = secondWithColon;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.appendChar(':');
            builder.appendPaddedField(FormatFieldType.SECOND_OF_MINUTE, 2, 2);
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * 'T' followed by fractionalTimeWithZone: Thh:mm:ss.sss plus the offset. Composites such as
     * yearMonthDayTime append it after a date.
     */
    public static TimeFormatter dateTime() {
        TimeFormatter formatter = dateTime;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(timeDesignator());
            builder.append(fractionalTimeWithZone());
            formatter = builder.toFormatter();
        }
        return formatter;
    }

    /**
     * 'T' followed by timeWithZone, so it matches dateTime without the fraction.
     */
    public static TimeFormatter dateTimeOffset() {
        TimeFormatter formatter = dateTimeOffset;
        if (formatter == null) {
            FormatterBuilder builder = new FormatterBuilder();
            builder.append(timeDesignator());
            builder.append(timeWithZone());
            formatter = builder.toFormatter();
        }
        return formatter;
    }
}
