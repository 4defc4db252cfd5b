package de.talnolor.maps

/**
 * A figure drawn on the map, such as a [MapLine] or a [MapCircle].
 */
interface MapShape {
    /** Background color: the outline of a line, the fill of a circle. */
    val colorBg: Int

    /** Foreground color: the line itself, the stroke of a circle. */
    val colorFg: Int

    var width: Float

    var style: ShapeStyle

    var zIndex: Int

    /** A highlighted shape is drawn wider. */
    var highlight: Boolean
}
