/*
 * Day-count value type with shared instances for 0 to 7 and for the int extremes, handed out by
 * of(). Loading the class also builds the shared standard period formatter if PeriodFormats
 * doesn't have one yet. That formatter is a P prefix, fields with suffixes Y, M, W and D, a T
 * separator, then fields with suffixes H, M and S. getUnit and getFormat tie the value to a days
 * type and the standard format, and toString prints the ISO-style PnD form.
 */
package talnolor;

import java.util.HashSet;
import java.util.List;

import org.joda.convert.ToString;

public final class Period extends ValueHolder {
    private static final long serialVersionUID = 87525275727380865L;
    
    public static final Period ZERO = new Period(0);
    public static final Period ONE = new Period(1);
    public static final Period TWO = new Period(2);
    public static final Period THREE = new Period(3);
    public static final Period FOUR = new Period(4);
    public static final Period FIVE = new Period(5);
    public static final Period SIX = new Period(6);
    public static final Period SEVEN = new Period(7);
    /**
     * MAX and MIN are cached too, so of() returns them for the int extremes.
     */
    public static final Period MAX = new Period(Integer.MAX_VALUE);
    public static final Period MIN = new Period(Integer.MIN_VALUE);

    static {
        // builds the shared standard period formatter on first use
        if (PeriodFormats.standardFormatter == null) {
            PeriodFormatBuilder builder = new PeriodFormatBuilder();
            builder.clearPrefix();
            // The literal P is appended as both printer and parser.
            PeriodFormatBuilder.Literal literal = new PeriodFormatBuilder.Literal("P");
            builder.append(literal, literal);
            // Fields 0 to 3 carry the suffixes Y, M, W and D.
            builder.appendField(0);
            builder.appendSuffix("Y");
            builder.appendField(1);
            builder.appendSuffix("M");
            builder.appendField(2);
            builder.appendSuffix("W");
            builder.appendField(3);
            builder.appendSuffix("D");
            builder.clearPrefix();
            List pairs = builder.elementPairs;
            // Everything after the last separator becomes a composite printer and parser wrapped
            // by the T separator; with no elements, the separator wraps the empty literal instead.
            if (pairs.size() != 0) {
                PeriodFormatBuilder.Separator lastSeparator = null;
                for (int size = pairs.size(); --size >= 0; size--) {
                    if (pairs.get(size) instanceof PeriodFormatBuilder.Separator) {
                        lastSeparator = (PeriodFormatBuilder.Separator) pairs.get(size);
                        pairs = pairs.subList(size + 1, pairs.size());
                        break;
                    }
                }
                // A separator with nothing after it would mean two separators touching, which is
                // rejected.
                if (lastSeparator != null && pairs.size() == 0) {
                    throw new IllegalStateException("Cannot have two adjacent separators");
                }
                Object[] composite = PeriodFormatBuilder.createComposite(pairs);
                pairs.clear();
                PeriodPrinter printer = (PeriodPrinter) composite[0];
                PeriodParser parser = (PeriodParser) composite[1];
                // The separator is stored twice, once in the printer slot and once in the parser
                // slot of the pair list.
                PeriodFormatBuilder.Separator separator = new PeriodFormatBuilder.Separator("T", "T", null, printer, parser, false, true);
                pairs.add(separator);
                pairs.add(separator);
            } else {
                PeriodFormatBuilder.Literal empty = PeriodFormatBuilder.Literal.EMPTY;
                PeriodFormatBuilder.Separator separator = new PeriodFormatBuilder.Separator("T", "T", null, empty, empty, false, true);
                builder.append(separator, separator);
            }
            // Fields 4, 5 and 9 follow with the suffixes H, M and S, so the letter M appears on
            // both sides of T.
            builder.appendField(4);
            builder.appendSuffix("H");
            builder.appendField(5);
            builder.appendSuffix("M");
            builder.appendField(9);
            builder.appendSuffix("S");
            // The formatter is built from the element pairs before the affixes are finished below.
            PeriodFormatter formatter = PeriodFormatBuilder.toFormatter(builder.elementPairs, builder.notPrinter, builder.notParser);
            // Each field's prefix and suffix are finished against the affixes of every other
            // field, collected as sets so that duplicates count once.
            for (PeriodFormatBuilder.FieldFormatter fieldFormatter : builder.fieldFormatters) {
                if (fieldFormatter != null) {
                    PeriodFormatBuilder.FieldFormatter[] all = builder.fieldFormatters;
                    HashSet<PeriodFormatBuilder.FieldAffix> prefixes = new HashSet<>();
                    HashSet<PeriodFormatBuilder.FieldAffix> suffixes = new HashSet<>();
                    for (PeriodFormatBuilder.FieldFormatter other : all) {
                        if (other != null && !fieldFormatter.equals(other)) {
                            prefixes.add(other.prefix);
                            suffixes.add(other.suffix);
                        }
                    }
                    PeriodFormatBuilder.FieldAffix prefix = fieldFormatter.prefix;
                    if (prefix != null) {
                        prefix.finish(prefixes);
                    }
                    PeriodFormatBuilder.FieldAffix suffix = fieldFormatter.suffix;
                    if (suffix != null) {
                        suffix.finish(suffixes);
                    }
                }
            }
            builder.fieldFormatters = (PeriodFormatBuilder.FieldFormatter[]) builder.fieldFormatters.clone();
            PeriodFormats.standardFormatter = formatter;
        }
        PeriodType.forDays();
    }

    /**
     * Bypasses the cache; of() is the way to reuse shared instances.
     */
    public Period(int days) {
        super(days);
    }
    
    @Override
    public PeriodType getUnit() {
        return PeriodType.forDays();
    }
    
    
    @Override
    public ValueFormat getFormat() {
        return ValueFormat.STANDARD;
    }
    
    /**
     * Example: of(3) returns THREE itself, while of(8) builds a new Period on each call, so only
     * the listed values can be compared by identity.
     */
    public static Period of(int days) {
        switch (days) {
        case 0: return ZERO;
        case 1: return ONE;
        case 2: return TWO;
        case 3: return THREE;
        case 4: return FOUR;
        case 5: return FIVE;
        case 6: return SIX;
        case 7: return SEVEN;
        case Integer.MAX_VALUE: return MAX;
        case Integer.MIN_VALUE: return MIN;
        default: return new Period(days);
        }
    }
    
    @Override
    @ToString
    public String toString() {
        // Prints P, the raw day count, then D: 5 gives P5D and -2 gives P-2D.
        return StringBuilderFactory.create("P").append(String.valueOf(value)).append("D").toString();
    }
}
