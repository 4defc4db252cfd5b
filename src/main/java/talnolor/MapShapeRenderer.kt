/*
 * Draws a line map object on a GoogleMapWrapper as up to two polylines, the line and an optional
 * outline, and stores both on the shared component. build adds only the polylines that are
 * missing, so after remove or markInvalid, which both take the lines off the map and clear the
 * references, build must run again to show them. Colors, points, z-index, visibility and style
 * come from the component.
 */
package talnolor

import android.content.Context
import android.os.RemoteException

import de.talnolor.maps.ShapeStyle

class MapShapeRenderer(mapObjectComponent: LineMapObjectImpl) :
    MapShapeHolder(mapObjectComponent) {

    override val mapObjectComponent = mapObjectComponent

    /**
     * Clearing the references lets the next build draw both lines anew.
     */
    override fun remove() = with(mapObjectComponent) {
        polyline?.remove()
        outline?.remove()
        polyline = null
        outline = null
    }

    /**
     * Does exactly what remove does.
     */
    override fun markInvalid() = with(mapObjectComponent) {
        polyline?.remove()
        outline?.remove()
        polyline = null
        outline = null
    }

    /**
     * map is taken as Any and cast to GoogleMapWrapper, so any other map type throws
     * ClassCastException.
     */
    override fun build(context: Context, map: Any) = with(mapObjectComponent) {
        if (polyline == null) {
            val options = PolylineStyleOptions().apply {
                val line = polyline
                color = if (line == null) defaultColor else try {
                    line.delegate.getColor()
                } catch (e: RemoteException) {
                    throw RemoteCallException(e)
                }
                addPoints(points())
                fillColor = polyline?.getFillColor() ?: this@with.fillColor
                zIndex = this@with.zIndex
                visible = this@with.isVisible
                val patternLine = polyline
                style = LineMapObjectImpl.toPattern(
                    if (patternLine == null) {
                        shapeStyle
                    } else {
                        val pattern = try {
                            StopInfo.convert(patternLine.delegate.getPattern())
                        } catch (e: RemoteException) {
                            throw RemoteCallException(e)
                        }
                        when {
                            pattern == null -> ShapeStyle.SOLID_STROKED
                            // a dot or a dash, each followed by a gap
                            pattern.size == 2 && pattern[0] is DotPattern && pattern[1] is GapPattern -> ShapeStyle.DOTTED_STROKED
                            pattern.size == 2 && pattern[0] is DashPattern && pattern[1] is GapPattern -> ShapeStyle.DASHED_STROKED
                            else -> ShapeStyle.SOLID_STROKED
                        }
                    }
                )
            }
            polyline = (map as GoogleMapWrapper).addPolyline(options)
        }
        // The outline is built after the line, and only while isOutlineVisible is set; an outline
        // that already exists is kept.
        if (outline == null && this.isOutlineVisible) {
            val options = PolylineStyleOptions().apply {
                val line = outline
                color = if (line == null) defaultOutlineColor else try {
                    line.delegate.getColor()
                } catch (e: RemoteException) {
                    throw RemoteCallException(e)
                }
                // Uses the same points as the line, so both trace the same path.
                addPoints(points())
                fillColor = outline?.getFillColor() ?: this@with.outlineFillColor
                zIndex = outline?.getZIndex() ?: this@with.outlineZIndex
                visible = this@with.isVisible
            }
            outline = (map as GoogleMapWrapper).addPolyline(options)
        }
    }
}
