package talnolor;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A PeriodType defines the fields that are used for a period.
 */
public class PeriodType implements Serializable {

    /**
     * equals and hashCode depend only on these field types, never on the name.
     */
    public final DurationFieldType[] fieldTypes;

    /**
     * The name of this set
     */
    public final String name;

    /**
     * Serialization
     */
    private static final long serialVersionUID = 2274324892792009998L;

    public static PeriodType DAYS_TYPE;

    static {
        // allocated but never stored
        new HashMap<>(32);
    }

    /**
     * @param name       the name of the period type
     * @param types      the set of types to store
     * @param indices    the indices for the set, not stored
     */
    public PeriodType(String name, DurationFieldType[] types, int[] indices) {
        super();
        this.name = name;
        this.fieldTypes = types;
    }

    /**
     * Lazily creates the shared days-only type; concurrent first calls may build separate but
     * equal instances.
     */
    public static PeriodType forDays() {
        if (DAYS_TYPE == null) {
            DAYS_TYPE = new PeriodType("Days", new DurationFieldType[]{DurationFieldType.DAYS}, new int[]{-1, -1, -1, 0, -1, -1, -1, -1});
        }
        return DAYS_TYPE;
    }

    /**
     * Checks whether the object equals this one.
     * <p>
     * Two PeriodType objects are compared using the fields in them.
     * This type is equal to another if the array of fields are equal.
     *
     * @return true if equal
     */
    @Override
    public boolean equals(Object periodType) {
        if (this == periodType) {
            return true;
        }
        if (periodType instanceof PeriodType == false) {
            return false;
        }
        PeriodType other = (PeriodType) periodType;
        // Names are ignored: the same field types in the same order make two types equal.
        return Arrays.equals(this.fieldTypes, other.fieldTypes);
    }

    /**
     * Gets the hash code, which is the sum of the hash codes of the fields.
     *
     * @return the hash code
     */
    @Override
    public int hashCode() {
        // The sum ignores order but stays consistent with equals; a null entry throws here.
        int total = 0;
        for (int i = 0; i < fieldTypes.length; i++) {
            total += fieldTypes[i].hashCode();
        }
        return total;
    }

    /**
     * Output the period type in a debugging style.
     * This consists of the name.
     *
     * @return a debugging string
     */
    @Override
    public String toString() {
        return "PeriodType[" + name + "]";
    }

}
