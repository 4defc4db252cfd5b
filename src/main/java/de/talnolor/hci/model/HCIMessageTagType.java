package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCIMessageTagType {
    RES_GEO_FLY_WEB,
    RES_LOC,
    RES_JNY_H3,
    RES_JNY_DTL,
    RES_CON_OV,
    RES_CON_DTL,
    RES_STB;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCIMessageTagType fromValue(String v) {
        for (HCIMessageTagType c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
