/*
 * Builds MapLine shapes for connection sections. createSectionMapLines first tries
 * createRealtimeMapLines, which turns a realtime route graph into lines by merging connected parts
 * that share a drawing style. If that returns null, it falls back to one line through the
 * section's stop coordinates, coloured through ProductResourceProvider and getLineBackgroundColor.
 * getRecommendedPaddingForSection measures the start and destination marker icons so the map can
 * be padded around the first and last sections.
 */
package talnolor

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.Journey
import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.ShapeStyle
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StyledLineResourceProvider
import kotlinx.coroutines.runBlocking
import kotlin.math.roundToInt

/**
 * Creates map lines for the given item.
 */
internal fun createSectionMapLines(
    item: ConnectionSection,
    context: Context,
    highlight: Boolean
): List<MapLine> {
    // The lambda delays creating the provider until the realtime path actually builds lines.
    val bgColorFun = {
        StyledLineResourceProvider.forDetails(context, item)
    }

    // highlight is passed as forceRealtime, so a highlighted section uses the realtime graph even
    // when USE_REALGRAPH is off.
    val realtimeLines = createRealtimeMapLines(
        item,
        item.detailStyle.lineStyle,
        isSelected = false,
        forceRealtime = highlight,
        bgColorFun
    )
    if (realtimeLines != null) {
        return realtimeLines
    } else {
        // For a Journey the points are departure, intermediate stops 1 until stopCount - 1
        // (stopCount 5 gives 1, 2, 3), then arrival; mapNotNull drops missing intermediate points,
        // but requireNoNulls throws IllegalArgumentException if the departure or arrival point is
        // null.
        val positions = buildList {
            addAll(
                listOf(item.departureStop.location.geoPoint) + when (item) {
                    is Journey -> (1 until item.stopCount - 1).mapNotNull { item.allStops.getStop(it).location.geoPoint }
                    else -> emptyList()
                }
            )
            add(item.arrivalStop.location.geoPoint)
        }.requireNoNulls()
        val line = MapLine(
            positions,
            getLineBackgroundColor(
                context,
                ProductResourceProvider(context, item).foregroundColor
            ),
            ProductResourceProvider(context, item).backgroundColor
        )

        // Only DOTTED changes the shape style; any other line style keeps MapLine's default.
        if (item.detailStyle.lineStyle == LineStyle.DOTTED) {
            line.style = ShapeStyle.DOTTED_STROKED
        }
        return listOf(line)
    }
}

/**
 * Returns null when the item is not a realtime route, its graph is null or empty, or neither
 * forceRealtime nor the USE_REALGRAPH config flag is set; otherwise returns one MapLine per merged
 * part.
 */
internal fun createRealtimeMapLines(
    item: MapLineSource,
    style: LineStyle,
    isSelected: Boolean,
    forceRealtime: Boolean,
    bgColorFun: () -> ProductResourceProvider
) = item.takeIf { it.isRealtimeRoute() }?.run {
    getRealGraph()?.takeIf { !it.isEmptyResult() }
        ?.takeIf {
            forceRealtime || MainConfig.instance.getBoolean("USE_REALGRAPH", false)
        }
        ?.run {
            getRealGraph()?.run {
                parts.run {
                    val provider = bgColorFun()
                    buildList {
                        var tmpList = mutableListOf<GeoPoint>()
                        var lastPoint: GeoPoint? = null
                        var lastStyle: DrawStyle? = null
                        // Points gather in tmpList until a segment does not start at the previous
                        // end point or changes style; then the gathered run is flushed. For parts
                        // A(p1,p2), B(p2,p3) and C(p4,p5) with equal styles, A and B merge into
                        // p1,p2,p2,p3, and C starts a new run because p4 != p3.
                        for (segment in this@run) {
                            val toAdd = mutableListOf<RouteGeometryPart>()
                            val styledIcon = segment.converter
                            // Consecutive parts are merged when they connect and share the same drawing style
                            val sameStyle = segment.points.first() == lastPoint &&
                                if (styledIcon != null && lastStyle != null) {
                                    // The styles are compared field by field, not by identity; the
                                    // private extensions below give non-product styles their
                                    // border colour and no icons.
                                    styledIcon.width == lastStyle.width &&
                                        styledIcon.color == lastStyle.color &&
                                        styledIcon.backgroundColor == lastStyle.backgroundColor &&
                                        styledIcon.lineStyle == lastStyle.lineStyle &&
                                        styledIcon.startIcon == lastStyle.startIcon &&
                                        styledIcon.endIcon == lastStyle.endIcon
                                } else {
                                    // If either style is null, parts merge only when both
                                    // references are identical, which in practice means both are
                                    // null.
                                    styledIcon === lastStyle
                                }

                            if (!sameStyle) {
                                if (tmpList.isNotEmpty())
                                    toAdd.add(RouteGeometryPart(tmpList, lastStyle))
                                tmpList = mutableListOf()
                            }

                            tmpList.addAll(segment.points)
                            lastPoint = segment.points.last()
                            lastStyle = segment.converter
                            // Runs are otherwise flushed only on a style change, so the final
                            // segment's run is added explicitly, found by identity.
                            if (this@run.last() === segment) {
                                toAdd.add(RouteGeometryPart(tmpList, segment.converter))
                            }
                            addAll(toAdd)
                        }
                    }.map { part ->

                        val lineStyle = part.converter ?: provider.makeStyledLineFromStyledIcon(style)

                        // When selected, the second MapLine argument is 0; otherwise it is the
                        // style's background colour.
                        val weight = if (isSelected) 0 else lineStyle.backgroundColor
                        val color = if (isSelected) {
                            val baseColor = lineStyle.color
                            // The alpha is 50 * 255 / 100 = 127.5, rounded to 128, so a selected
                            // line keeps the style's RGB at about half opacity.
                            Color.argb(
                                (50 * 255f / 100).roundToInt().coerceAtMost(255),
                                Color.red(baseColor),
                                Color.green(baseColor),
                                Color.blue(baseColor)
                            )
                        } else {
                            lineStyle.color
                        }
                        val line = MapLine(
                            part.points,
                            weight,
                            color
                        )
                        line.highlight = isSelected
                        line.style = if (lineStyle.lineStyle == LineStyle.DOTTED) ShapeStyle.DOTTED_STROKED else ShapeStyle.SOLID_STROKED
                        // The z-index is copied from the style so that overlapping parts stack as
                        // the style specifies.
                        line.zIndex = lineStyle.zIndex
                        line
                    }
                }
            }
        }
}

/**
 * Falls back to the haf_map_route_background resource when the foreground colour is 0 or
 * MAP_LINEBACKGROUND_FROM_RESOURCE is set; otherwise it returns the foreground colour unchanged.
 */
fun getLineBackgroundColor(context: Context, foregroundColor: Int): Int {
    val ignoreBackground = MainConfig.instance.getBoolean(
        "MAP_LINEBACKGROUND_FROM_RESOURCE",
        false
    )
    return if (foregroundColor == 0 || ignoreBackground) {
        ContextCompat.getColor(context, R.color.haf_map_route_background)
    } else {
        foregroundColor
    }
}

/**
 * Returns half the height of the larger of the start and destination marker icons
 * for the given section, or null if the section is neither the first nor the last
 * section of the connection.
 */
fun getRecommendedPaddingForSection(
    context: Context,
    connection: Connection,
    conSection: ConnectionSection
): Int? {
    // runBlocking blocks the calling thread until both icon heights are computed.
    return runBlocking {
        // Sections are matched with equals, so in a one-section connection the section is both
        // first and last, and both icons are measured.
        val firstPartHeight = if (conSection != HafaslibUtils.sections(connection).getOrNull(0)) null else {
            val providerA = ProductResourceProvider(
                context,
                conSection
            )
            MapMarkerBitmapGenerator.sectionIcon(
                providerA,
                context,
                LocationParamsType.START,
                showStartFlag = true
            )?.height
        }
        val lastPartHeight = if (conSection != HafaslibUtils.sections(connection).lastOrNull()) null else {
            val providerB = ProductResourceProvider(
                context,
                conSection
            )
            MapMarkerBitmapGenerator.sectionIcon(
                providerB,
                context,
                LocationParamsType.DESTINATION,
                showStartFlag = true
            )?.height
        }
        // Takes the larger height and divides it by 2 using integer division: heights 80 and 96
        // give 48, and 33 alone gives 16; if neither height is set, the result is null.
        listOfNotNull(firstPartHeight, lastPartHeight).maxOrNull()?.div(2)
    }
}

/**
 * Background colour and start and end icons of a line style: a style built from a product
 * ([ProductDrawStyle]) carries them; any other style has its border colour and no icons.
 */
private val DrawStyle.backgroundColor: Int
    get() = (this as? ProductDrawStyle)?.backgroundColor ?: borderColor

/**
 * The start and end icons take part in the merge comparison in createRealtimeMapLines, so two
 * parts with different icons are never joined.
 */
private val DrawStyle.startIcon: StyledProductIcon?
    get() = (this as? ProductDrawStyle)?.startIcon

private val DrawStyle.endIcon: StyledProductIcon?
    get() = (this as? ProductDrawStyle)?.endIcon
