package talnolor

/**
 * The tabs a location screen can show: its departure board, its arrival board and its info page.
 */
enum class TableMode {
    DEPARTURE,
    ARRIVAL,
    INFO
}
