package de.talnolor.data;

import talnolor.TalnolorDateTime;

/**
 * Identifies a journey at the source it came from, so its details can be loaded again.
 * A reference stop and date narrow the journey down; without them both are null.
 */
public abstract class JourneyHandle {

    /** Where the handle's data comes from. */
    public enum Source {
        HCI,
        KERNEL,
        UNKNOWN
    }

    public abstract Source getSource();

    public abstract String getData();

    public TalnolorDateTime getReferenceDate() {
        return null;
    }

    public Stop getReferenceStop() {
        return null;
    }
}
