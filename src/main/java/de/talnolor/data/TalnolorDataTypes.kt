package de.talnolor.data

/**
 * The enumerations shared by the data model.
 */
object TalnolorDataTypes {

    /** Whether a connection is an alternative, has alternatives, or neither. */
    enum class Alternatives { NO_ALTERNATIVE, HAS_ALTERNATIVE, IS_ALTERNATIVE }

    /** How likely a change between two sections can be made. */
    enum class ChangeRating { NO_INFO, GUARANTEED, REACHABLE, UNLIKELY, IMPOSSIBLE }

    /** Whether a connection's checksum holds for its day only or for any day. */
    enum class ConnectionChecksumType { NORMAL, ANYDAY }

    enum class ConnectionErrorType { OK, WARN, EXPIRED }

    /** Which individual transport a connection uses: only it, or combined with public transport. */
    enum class ConnectionGisType { UNKNOWN, WALKONLY, BIKEONLY, CARONLY, WITHWALK, WITHBIKE, WITHCAR }

    enum class ConnectionSortType { DEPARTURE, ARRIVAL, DURATION, CHANGES, TIME_AUTO, TIME_ARRIVAL }

    /** Names of content style templates, compared by their text. */
    enum class ContentStyleTemplateDefinition { TPL_DEF_BOOKEE, TPL_DEF_PLACE }

    enum class FlyoutType { LOCATION, JOURNEY, LIST, MAP_GEOMETRY, MAP_PLANNER }

    enum class HttpMethod { GET, POST }

    /** Kind of an individual section of a connection. */
    enum class IVGisType { UNKNOWN, WALK, TRANSFER, DEVIATION, BIKE, CAR, TAXI, PARKRIDE, KISSRIDE, CHECKIN, CHECKOUT, TETA }

    enum class LineStyle { SOLID, DOTTED }

    enum class LocationMapDisplayMode { EXPANDED, COLLAPSED }

    enum class LocationViewMode { NI, LI, LO, PO, SB, SI, TI }

    enum class MapHintType { LOADING_INDICATOR, BACKGROUND_TASK }

    enum class MessageStyleType

    enum class PlatformType { UNKNOWN, PLATFORM, STOP_PLATFORM, GATE, PIER, FLOOR, CHECK_IN, CHECK_OUT, PARKING_LOT, INFO, IGNORE }

    /** Punctuality of a journey. */
    enum class ProblemState { NOINFO, INTIME, TOOLATE, CANCEL }

    enum class ReservationState { UNKNOWN, CLASS_1, CLASS_2, CLASS_ALL }

    enum class RevitalisationState { VALID, UPDATE, BROKEN }

    enum class SearchMode { ONLINE_ONLY, ONLINE_PREFERRED, OFFLINE_ONLY }

    /** Where the traveller is on a search on trip: in the train, at a passed stop or at a change stop. */
    enum class SotMode { IN_TRAIN, AT_PASSED_STOP, AT_CHANGE_STOP }

    enum class SubscriptionState { NO, PARTIAL, YES }

    enum class TicketingLibraryType { EOS }

    /** How train positions are computed: from the timetable, from reports, or both. */
    enum class ZugPosMode { CALC, CALC_ONLY, CALC_REPORT, CALC_FOR_REPORT, CALC_FOR_REPORT_START, REPORT_ONLY, REPORT_ONLY_WITH_STOPS }
}
