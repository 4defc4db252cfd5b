package talnolor

/**
 * Shape drawn behind a product icon, as the timetable server names it: R rectangle, C circle,
 * U none given.
 */
enum class ShapeType {
    R,
    C,
    U
}
