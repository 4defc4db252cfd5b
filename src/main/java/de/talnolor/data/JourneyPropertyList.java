package de.talnolor.data;

/**
 * An ordered list of journey properties.
 */
public interface JourneyPropertyList<T> {

    int size();

    JourneyProperty<T> get(int index);
}
