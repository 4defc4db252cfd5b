package de.talnolor.data.request.options.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An option that takes one of a list of values.
 */
public class EnumerableRequestOption<T> extends RequestOption<T> {

    protected List<T> values = new ArrayList<>();

    public EnumerableRequestOption() {
    }

    public EnumerableRequestOption(String key, T defaultValue, List<T> values) {
        super(key, defaultValue);
        this.values = values;
    }

    public List<T> getValues() {
        return values;
    }

    /**
     * Position of value in the values, compared by text; -1 when it is not one of them. A null
     * value stands for the default value.
     */
    public int getValueOrdinal(Object value) {
        Object wanted = value != null ? value : defaultValue;
        if (wanted == null) {
            return -1;
        }
        for (int i = 0; i < values.size(); i++) {
            if (String.valueOf(values.get(i)).equals(String.valueOf(wanted))) {
                return i;
            }
        }
        return -1;
    }
}
