package talnolor;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of journey properties. Items added without a restriction hold everywhere.
 */
public class AttributeList<T> implements JourneyPropertyList<T>, Serializable {

    private static final long serialVersionUID = 1L;

    public final List<JourneyProperty<T>> entries;

    public AttributeList() {
        this.entries = new ArrayList<>();
    }

    /**
     * The elements must be JourneyProperty instances; they are kept in their order.
     */
    @SuppressWarnings("unchecked")
    public AttributeList(List<?> elements) {
        this.entries = new ArrayList<>();
        for (Object element : elements) {
            this.entries.add((JourneyProperty<T>) element);
        }
    }

    public void add(T item) {
        entries.add(new SimpleJourneyProperty<>(item));
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public JourneyProperty<T> get(int index) {
        return entries.get(index);
    }
}
