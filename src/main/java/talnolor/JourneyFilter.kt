package talnolor

/**
 * Options of journey requests (connections, locations, station tables).
 */
object JourneyFilter {

    /**
     * How a request uses recorded server answers: not at all, record the answer, or play a recorded
     * answer back (see [RecordModeMapper]).
     */
    enum class Mode {
        OFF,
        STORE,
        LOAD
    }
}
