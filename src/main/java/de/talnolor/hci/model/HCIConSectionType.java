package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCIConSectionType {
    BIKE,
    CHKI,
    CHKO,
    DEVI,
    JNY,
    KISS,
    PARK,
    TAXI,
    TETA,
    TRSF,
    WALK;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCIConSectionType fromValue(String v) {
        for (HCIConSectionType c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
