package de.talnolor.data;

import talnolor.OperationInfo;

/**
 * A property of a journey, stop or location, valid only under its restriction (null: always).
 */
public interface JourneyProperty<T> {

    T getItem();

    OperationInfo getRestriction();
}
