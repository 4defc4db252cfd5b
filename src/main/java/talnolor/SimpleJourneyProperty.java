/*
 * Serializable journey property pairing an item with an optional operation restriction; equality
 * accepts any JourneyProperty with an equal item and an equal or identical restriction.
 */
package talnolor;

import de.talnolor.data.JourneyProperty;

import java.io.Serializable;

public class SimpleJourneyProperty<T> implements JourneyProperty<T>, Serializable {

    private static final long serialVersionUID = 7938704562691165417L;
    public final T item;
    public final OperationInfo restriction;

    public SimpleJourneyProperty(T item, OperationInfo restriction) {
        this.item = item;
        this.restriction = restriction;
    }

    public SimpleJourneyProperty(T item) {
        this.item = item;
        this.restriction = null;
    }

    @Override
    public T getItem() {
        return item;
    }

    @Override
    public OperationInfo getRestriction() {
        return restriction;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof JourneyProperty))
            return false;
        // item must be non-null here, or this throws NullPointerException.
        if (!this.item.equals(((JourneyProperty) obj).getItem()))
            return false;
        // Identical references, including both null, match; otherwise this restriction must be
        // non-null and equal to the other.
        if (this.restriction != ((JourneyProperty) obj).getRestriction()) {
            if (this.restriction == null) {
                return false;
            }
            return this.restriction.equals(((JourneyProperty) obj).getRestriction());
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null item or restriction contributing 0.
        return 31 * java.util.Objects.hashCode(item) + (restriction == null ? 0 : restriction.hashCode());
    }


}
