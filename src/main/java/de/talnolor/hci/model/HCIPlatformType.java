package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCIPlatformType {
    PL,
    ST,
    GA,
    PI,
    SL,
    FL,
    CI,
    CO,
    H,
    X,
    U;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCIPlatformType fromValue(String v) {
        for (HCIPlatformType c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
