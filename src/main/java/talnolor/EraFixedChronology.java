package talnolor;

/**
 * Year-of-era view over a year field. Values run from 1 up to the wrapped maximum, and years at or
 * below zero count backwards.
 */
public final class EraFixedChronology extends DecoratedField {
    public final CalendarSystem wrapped;

    public EraFixedChronology(jy field, CalendarSystem calendarSystem) {
        super(field, FormatFieldType.YEAR_OF_ERA);
        this.wrapped = calendarSystem;
    }

    @Override
    public long remainder(long j) {
        return this.wrappedField.remainder(j);
    }

    /**
     * The input must lie in 1..max, or the call throws before anything changes.
     */
    @Override
    public long set(long j, int i) {
        FieldUtils.verifyValueBounds(this, i, 1, getMaximumValue());
        // Years before the first era are counted backwards
        if (this.wrapped.getYear(j) <= 0) {
            // Example: year-of-era 1 becomes year 0 and 2 becomes -1.
            i = 1 - i;
        }
        return this.wrappedField.set(j, i);
    }

    @Override
    public long add(long j, int i2) {
        return this.wrappedField.add(j, i2);
    }

    @Override
    public long add(long j, long j2) {
        return this.wrappedField.add(j, j2);
    }

    /**
     * Example: year 0 reads as 1 and year -1 as 2; positive years are unchanged.
     */
    @Override
    public int get(long j) {
        int value = this.wrappedField.get(j);
        return value <= 0 ? 1 - value : value;
    }

    @Override
    public int getDifference(long j, long j2) {
        return this.wrappedField.getDifference(j, j2);
    }

    @Override
    public long getDifferenceAsLong(long j, long j2) {
        return this.wrappedField.getDifferenceAsLong(j, j2);
    }

    @Override
    public int getMaximumValue() {
        return this.wrappedField.getMaximumValue();
    }

    @Override
    public int getMinimumValue() {
        return 1;
    }

    /**
     * Returns the wrapped calendar system's erasField.
     */
    @Override
    public t60 getRangeDurationField() {
        return this.wrapped.erasField;
    }

    @Override
    public long roundFloor(long j) {
        return this.wrappedField.roundFloor(j);
    }

    @Override
    public long roundCeiling(long j) {
        return this.wrappedField.roundCeiling(j);
    }
}
