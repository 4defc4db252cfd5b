package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCISubscrStatus {
    ACTIVE,
    DEACTIVATED_BY_USER,
    END_OF_MONITORING,
    EXPIRED,
    INVALID,
    MONITORING,
    NOT_MATCHING,
    SNOOZED_TODAY;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCISubscrStatus fromValue(String v) {
        for (HCISubscrStatus c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
