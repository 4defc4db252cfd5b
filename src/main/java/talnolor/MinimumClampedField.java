package talnolor;

/**
 * A field with no zero value: wrapped values of 0 or below read one lower, so 0 reads as -1 and -5
 * as -6.
 */
public final class MinimumClampedField extends DelegatingField {

    private static final long serialVersionUID = -8869148464118507846L;

    public transient int minimum;

    public MinimumClampedField(Chronology chronology, DurationField durationField) {
        super(durationField, null, null);
        int minimum = super.getMinimumValue();
        // zero is skipped: a negative minimum moves down by one, a zero minimum becomes one
        if (minimum < 0) {
            this.minimum = minimum - 1;
        } else if (minimum == 0) {
            this.minimum = 1;
        } else {
            this.minimum = minimum;
        }
    }

    @Override
    public long set(long instant, int value) {
        // Bounds are checked against the shifted minimum before zero is rejected.
        FieldValueChecks.verifyBounds(this, value, minimum, getMaximumValue());

        if (value == 0) {
            throw new FieldValueException(FormatFieldType.YEAR, value, null, null);
        } else if (value < 0) {
            // Undoes the shift from get, so -3 sets -2 on the wrapped field.
            value++;
        }
        instant = wrappedField.set(instant, value);
        return instant;
    }

    @Override
    public int get(long instant) {
        int result = wrappedField.get(instant);
        if (result <= 0) {
            result--;
        }
        return result;
    }

    @Override
    public int getMinimumValue() {
        return minimum;
    }
}
