package talnolor

/**
 * The place in the timetable graph that a connection reconstruction asks for: graph, sub-graph
 * and view index, sent with the HCI reconstruction request.
 */
class GraphPosition(
    @JvmField val graphIdx: Int,
    @JvmField val subGraphIdx: Int,
    @JvmField val viewIdx: Int
)
