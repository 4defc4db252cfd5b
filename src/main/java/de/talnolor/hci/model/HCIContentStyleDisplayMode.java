package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCIContentStyleDisplayMode {
    MULTI_CNT_STY_COLLAPSED,
    MULTI_CNT_STY_EXPANDED,
    SINGLE_CNT_STY_COLLAPSED,
    SINGLE_CNT_STY_EXPANDED;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCIContentStyleDisplayMode fromValue(String v) {
        for (HCIContentStyleDisplayMode c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
