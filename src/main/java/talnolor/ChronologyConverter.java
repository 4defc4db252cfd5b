/*
 * Turns a TimedItem into an instant: a() names TimedItem as the supported type, b reads its
 * milliseconds directly, and c keeps a given chronology.
 */
package talnolor;

/**
 * A converter for {@link TimedItem} objects.
 */
public class ChronologyConverter extends AbstractConverter implements InstantConverter {

    /**
     * Singleton instance of this class
     */
    public static final ChronologyConverter INSTANCE = new ChronologyConverter();

    @Override
    public Class<?> a() {
        return TimedItem.class;
    }

    @Override
    public long b(Object instant, Chronology chronology) {
        return ((TimedItem)instant).getMillis();
    }

    @Override
    public Chronology c(Object instant, Chronology chronology) {
        // A null chronology falls back to the item's own, passed through
        // DateTimeUtils2.getChronology.
        if (chronology == null) {
            return DateTimeUtils2.getChronology(((TimedItem)instant).getChronology());
        }
        return chronology;
    }
}
