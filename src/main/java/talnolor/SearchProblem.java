package talnolor;

/**
 * This enum contains a list of problems which
 * might occur during a search
 */
public enum SearchProblem {
    /**
     * Constants keep this declaration order, and ordinal() follows it, so reordering changes every
     * later ordinal.
     */
    CANCELED,
    LOCATION_UNKNOWN,
    INPUT_INCOMPLETE,
    INPUT_INCOMPLETE_START,
    INPUT_INCOMPLETE_TARGET,
    INPUT_INCOMPLETE_START_TARGET,
    INPUT_INCOMPLETE_STATION,
    SEARCH_MODE_INCOMPATIBLE,
    INPUT_EQUIVALENT,
    INPUT_EQUIVALENT_STATIONTABLE,
    CURRENT_POSITION_UNKNOWN
}
