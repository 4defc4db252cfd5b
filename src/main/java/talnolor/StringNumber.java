/*
 * Number that keeps its decimal text and parses it again on every conversion.
 */
package talnolor;

import java.math.BigDecimal;

public final class StringNumber extends Number {
    public final String value;

    public StringNumber(String value) {
        this.value = value;
    }

    /**
     * Tries int, then long truncated to 32 bits, then BigDecimal. "4294967297" overflows int,
     * parses as a long and casts to 1; "2.7" reaches BigDecimal and gives 2; text that is not a
     * number throws NumberFormatException.
     */
    @Override
    public int intValue() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int) Long.parseLong(value);
            } catch (NumberFormatException nfe) {
                return new BigDecimal(value).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return new BigDecimal(value).longValue();
        }
    }

    /**
     * Parsed directly with no fallback, so text that is not a number throws NumberFormatException.
     */
    @Override
    public float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
