package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCIJourneyTrainPosMode {
    CALC,
    CALC_FOR_REPORT,
    CALC_FOR_REPORT_START,
    CALC_ONLY,
    CALC_REPORT,
    REPORT_ONLY,
    REPORT_ONLY_WITH_STOPS;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCIJourneyTrainPosMode fromValue(String v) {
        for (HCIJourneyTrainPosMode c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
