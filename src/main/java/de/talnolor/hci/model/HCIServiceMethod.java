package de.talnolor.hci.model;

// HCI interface model: plain data of the JSON requests and results exchanged with the timetable server.
public enum HCIServiceMethod {
    LOC_MATCH,
    LOC_SEARCH,
    LOC_GEO_POS,
    LOC_DETAILS,
    STATION_BOARD,
    TRIP_SEARCH,
    SEARCH_ON_TRIP,
    PARTIAL_SEARCH,
    JOURNEY_DETAILS,
    JOURNEY_MATCH,
    JOURNEY_GEO_POS,
    LINE_DETAILS,
    RECONSTRUCTION,
    SERVER_INFO,
    TARIFF_SEARCH,
    SHARE_LOCATION,
    SHARE_TRIP,
    EVENT_SEARCH,
    GEO_FEATURE_GEO_POS,
    GEO_FEATURE_DETAILS,
    SUBSCR_CREATE,
    SUBSCR_UPDATE,
    SUBSCR_DELETE,
    SUBSCR_DETAILS,
    SUBSCR_SEARCH,
    SUBSCR_USER_CREATE,
    SUBSCR_USER_UPDATE,
    SUBSCR_USER_DELETE,
    SUBSCR_USER_DETAILS,
    SUBSCR_CHANNEL_CREATE,
    SUBSCR_CHANNEL_UPDATE,
    SUBSCR_CHANNEL_DELETE;

    /** The value as it appears in the JSON. */
    public String value() {
        return name();
    }

    /** The constant for a JSON value; throws IllegalArgumentException for an unknown one. */
    public static HCIServiceMethod fromValue(String v) {
        for (HCIServiceMethod c : values()) {
            if (c.name().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
