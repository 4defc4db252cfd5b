package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCIServiceError {
    OK,
    PARSE,
    FAIL,
    CGI_READ_FAILED,
    CGI_NO_SERVER,
    H9220,
    H890,
    H891,
    H892,
    H895,
    H899,
    LOCATION,
    SVC_LOC,
    SVC_NO_RESULT,
    SVC_DATATIME,
    SVC_DATETIME_PERIOD,
    SVC_CTX,
    R0001,
    R0007,
    UNKNOWN;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCIServiceError fromValue(String v) {
        for (HCIServiceError c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
