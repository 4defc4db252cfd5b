/*
 * Maps the dotted and dashed shape styles to their stroke-effect lists; every other style gets
 * null.
 */
package talnolor

import de.talnolor.maps.ShapeStyle

fun ShapeStyle.createStrokeEffects(): List<DashPathEffect>? {
    return when (this) {
        ShapeStyle.DOTTED_STROKED -> arrayListOf(DotEffect(), SpaceEffect(10.0f))
        ShapeStyle.DASHED_STROKED -> arrayListOf(DashEffect(20.0f), SpaceEffect(20.0f))
        else -> null
    }
}
