/*
 * Builds immutable map content, meaning line shapes plus location markers, from a footwalk
 * section, a single location, a journey, a take-me-there item or a whole connection. Each
 * companion factory builds a LocationParams list whose marker bitmaps come from
 * MapMarkerBitmapGenerator or the resource providers, and pairs it with shapes from
 * createSectionMapLines or createRealtimeMapLines. Results can be merged with plus, which keeps
 * the left operand's origin. The stop-time filter is read from MainConfig once, when the companion
 * is initialized. Of the suspend builders, only fromTakeMeThere switches dispatcher, moving its
 * bitmap work onto Dispatchers.Default.
 */
package de.talnolor.maps.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import de.talnolor.app.MainConfig
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.takemethere.TakeMeThereItem
import de.talnolor.mapcore.R
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.LocationParamsType.DESTINATION
import de.talnolor.maps.LocationParamsType.NORMAL
import de.talnolor.maps.LocationParamsType.START
import de.talnolor.maps.LocationParamsType.STOPOVER
import de.talnolor.maps.LocationParamsType.TRAFFIC
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.TakeMeThereResourceProvider
import talnolor.Connection
import talnolor.ConnectionKind
import talnolor.ConnectionSection
import talnolor.FootwalkSection
import talnolor.JourneySection
import talnolor.LineResourceProviderLambda
import talnolor.MapMarkerBitmapGenerator
import talnolor.createRealtimeMapLines
import talnolor.createSectionMapLines
import talnolor.getLineBackgroundColor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds what a map shows: shapes, markers, and the kind of data they came from; the defaults are
 * empty lists and Unknown, so each factory sets only the parts it produces.
 */
data class MapData(
    val mapShapes: List<MapShape> = emptyList(),
    val locations: List<LocationParams> = emptyList(),
    val mapDataOrigin: ConnectionKind = ConnectionKind.Unknown
) {
    companion object {

        /**
         * Evaluated once at companion initialization, so later changes to the config value are not
         * seen here; when true, stops whose departure and arrival times are both not above zero
         * get no marker.
         */
        private val showStopTimes = MainConfig.instance.isHideStopsWithNoTimes

        @JvmStatic
        fun from(context: Context, ivConSection: FootwalkSection): MapData {
            return MapData(mapShapes = createSectionMapLines(ivConSection, context, false))
        }

        fun fromLocation(
            location: Location,
            locationParamsType: LocationParamsType
        ): MapData {
            // One marker of the requested type, no shapes.
            return MapData(locations = listOf(LocationParams(location, type = locationParamsType)))
        }

        suspend fun fromJourney(
            context: Context,
            journey: Journey,
            omitStops: Boolean
        ): MapData {
            // Markers are added in two passes: first one per route geometry part, then one per
            // stop, so geometry markers come first in the list.
            val locationParams = arrayListOf<LocationParams>().apply {

                val allStops = journey.allStops
                // number of leading stops already covered by the first route geometry marker
                var startIndex = 0

                journey
                    .allStops
                    .request
                    ?.getParts()
                    ?.forEachIndexed { geometryPartNum, geometryPart ->
                        val styledIcon = geometryPart.converter?.icon ?: return@forEachIndexed
                        // A skipped part still uses up its index, so if part 0 is skipped, no
                        // later part becomes START and startIndex stays 0.
                        val loc = geometryPart.getLocation(0) ?: return@forEachIndexed
                        val isFirst = geometryPartNum == 0
                        val iconPriority = if (isFirst) LocationParams.PRIORITY_CRITICAL else LocationParams.PRIORITY_NORMAL
                        val type = if (isFirst) START else NORMAL
                        if (isFirst) {
                            // Once the first geometry part has a START marker, the stop loop drops
                            // the first stop so the start is not marked twice.
                            startIndex = 1
                        }
                        val bitmap = MapMarkerBitmapGenerator.sectionIcon(ProductResourceProvider(context, styledIcon), context, type, false)
                        val locationParams = LocationParams(loc, type = type, bitmap = bitmap, iconPriority = iconPriority)
                            .setZIndexOffset(styledIcon.zIndex.toFloat())
                        add(locationParams)
                    }
                val provider = ProductResourceProvider(context, journey)
                // adjustedIndex maps back to the position in allStops; with 5 stops and startIndex
                // 1, index2 runs 0..3 and becomes 1..4, so no stop is START and position 4 is
                // DESTINATION.
                HafaslibUtils.stops(allStops).drop(startIndex).forEachIndexed { index2, stop ->
                    val adjustedIndex = index2 + startIndex
                    val type = when {
                        adjustedIndex == 0 -> START
                        adjustedIndex == allStops.stopCount - 1 -> DESTINATION
                        else -> STOPOVER
                    }
                    // The bitmap is generated for every stop, including stops the filter below
                    // then leaves out.
                    val bitmap = MapMarkerBitmapGenerator.sectionIcon(provider, context, type, false)
                    // omitStops suppresses every stop marker, including the first and last stop;
                    // otherwise the showStopTimes filter applies.
                    if (!omitStops && (!showStopTimes || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0)) {
                        add(LocationParams(stop.getLocation(), type = type, bitmap = bitmap).apply {
                            iconPriority = LocationParams.PRIORITY_CRITICAL
                        })
                    }
                }
            }


            // When createRealtimeMapLines returns null, the fallback draws one straight polyline
            // through every stop's location in stop order.
            val realtimeMapLines = createRealtimeMapLines(
                journey.allStops, TalnolorDataTypes.LineStyle.SOLID, omitStops, false, LineResourceProviderLambda(context, journey)
            ) ?: run {
                val mapPoints = mutableListOf<GeoPoint>()
                for (i in 0 until journey.allStops.stopCount) {
                    val stop = journey.allStops.getStop(i)
                    mapPoints.add(GeoPoint(stop.location))
                }
                val productResourceProvider = ProductResourceProvider(context, journey)
                // The fallback line takes its first colour from getLineBackgroundColor applied to
                // the provider's foreground colour, and its second from the provider's background
                // colour.
                listOf(
                    MapLine(
                        mapPoints,
                        getLineBackgroundColor(context, productResourceProvider.foregroundColor),
                        productResourceProvider.backgroundColor,

                        )
                )
            }

            // Tagged as Journey so that merged data keeps this origin when it is the left operand
            // of plus.
            return MapData(
                mapShapes = realtimeMapLines,
                locations = locationParams,
                mapDataOrigin = ConnectionKind.Journey
            )
        }

        suspend fun fromTakeMeThere(
            context: Context,
            takeMeThereItem: TakeMeThereItem
        ): MapData {
            // The marker image is scaled so it fits the max-diameter dimension.
            val maxSideLength = context.resources.getDimensionPixelSize(R.dimen.haf_map_takeme_marker_max_diameter)
            // Drawable loading and scaling run on Dispatchers.Default; a missing drawable yields a
            // null bitmap, but the marker is still added.
            val bitmap = withContext(Dispatchers.Default) {
                TakeMeThereResourceProvider(context).getDrawable(takeMeThereItem)?.let { GraphicUtils.toScaledBitmap(it, maxSideLength) }
            }
            val locationParams = listOf(LocationParams(takeMeThereItem.location, type = NORMAL, bitmap = bitmap).apply {
                // Lowers this marker's z index by a small fixed amount relative to its default.
                incZIndex(-0.001f)
                iconPriority = LocationParams.PRIORITY_CRITICAL
            })
            return MapData(locations = locationParams)
        }

        suspend fun fromConnection(
            context: Context,
            connection: Connection,
            useRouteGeometry: Boolean,
            showDestination: Boolean
        ): MapData {
            val res = context.resources
            // This flag picks both the icon attribute and the diameter used for the destination
            // marker further down.
            val showLocationMarkerOnTop: Boolean = MainConfig.instance.getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false)

            val easySections = HafaslibUtils.sections(connection)

            // For each section, in order: geometry or departure markers, then intermediate-stop or
            // traffic markers; the destination marker comes last.
            val locationParams = arrayListOf<LocationParams>().apply {

                easySections.forEachIndexed { easySectionIndex, easySection ->
                    // set once the first part of the route geometry got a marker
                    var hasRouteGeometry = false
                    if (useRouteGeometry) {
                        // Footwalk sections use polygons and journey sections use changeInfo; any
                        // other section type has no geometry and falls through to the departure
                        // marker.
                        val sectionGeometry = if (easySection is FootwalkSection) easySection.polygons
                                else (easySection as? JourneySection)?.changeInfo
                        sectionGeometry?.let { routeGeometry ->
                            routeGeometry.getParts().forEachIndexed { transportPartIndex, geometryPart ->
                                val loc = geometryPart.getLocation(0) ?: return@forEachIndexed
                                // START only for part 0 of section 0: section 0 part 0 gives 0+0 =
                                // START, while section 1 part 0 gives 1 and is NORMAL.
                                val start =
                                    easySectionIndex + transportPartIndex == 0
                                val type = if (start) START else NORMAL
                                val styledIcon = geometryPart.converter?.icon
                                val provider = ProductResourceProvider(context, styledIcon)
                                val bitmap =
                                    MapMarkerBitmapGenerator.sectionIcon(provider, context, type, true) ?: return@forEachIndexed
                                // Only a marker on part 0 counts; if part 0 is skipped but later
                                // parts get markers, the section still also receives a departure
                                // marker.
                                if (transportPartIndex == 0) {
                                    hasRouteGeometry = true
                                }
                                val locationParams = LocationParams(
                                    loc, type = type, bitmap = bitmap, iconPriority = LocationParams.PRIORITY_CRITICAL
                                ).setZIndexOffset(styledIcon?.zIndex?.toFloat() ?: 0f)
                                add(locationParams)
                            }
                        }
                    }
                    // Without a marker from the route geometry (or with it disabled), the section
                    // gets a departure marker.
                    if (!hasRouteGeometry) {
                        // Only the first section's departure marker is START; later sections get
                        // NORMAL.
                        val type = if (easySectionIndex == 0) START else NORMAL
                        val loc = easySection.getDepartureStop().getLocation()
                        val productResourceProvider = ProductResourceProvider(context, easySection)
                        val bitmap = MapMarkerBitmapGenerator.sectionIcon(productResourceProvider, context, type, true)
                        add(LocationParams(loc, type = type, bitmap = bitmap, iconPriority = LocationParams.PRIORITY_CRITICAL))
                    }
                    if (easySection is JourneySection) {
                        val journeySection = easySection
                        // intermediate stops only
                        HafaslibUtils.stops(journeySection).drop(1).dropLast(1).forEach { stop ->
                            if (!showStopTimes || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0) {
                                val loc = stop.getLocation()
                                val productResourceProvider = ProductResourceProvider(context, journeySection as ConnectionSection)
                                val bitmap = MapMarkerBitmapGenerator.sectionIcon(
                                    productResourceProvider, context, STOPOVER, false
                                )
                                add(
                                    LocationParams(
                                        loc,
                                        type = STOPOVER,
                                        bitmap = bitmap,
                                        iconPriority = LocationParams.PRIORITY_CRITICAL
                                    )
                                )
                            }
                        }
                    } else if (easySection is FootwalkSection) {
                        // Every stop in routeInfo gets a TRAFFIC marker, with its map bitmap
                        // scaled to the change-marker diameter.
                        val trafficInformation = easySection.routeInfo
                        if (trafficInformation != null) {
                            val markers = trafficInformation.stops
                            val scaledSize = res.getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter)
                            for (loc in markers) {
                                val locationResourceProvider =
                                    LocationResourceProvider(context, loc)
                                val bitmap = GraphicUtils.scale(locationResourceProvider.mapBitmap, scaledSize)
                                add(LocationParams(loc, type = TRAFFIC, bitmap = bitmap, iconPriority = LocationParams.PRIORITY_CRITICAL))
                            }
                        }
                    }
                }


                // The destination marker's icon and size depend on showLocationMarkerOnTop.
                if (showDestination) {
                    val scaledBitmap: Bitmap? = GraphicUtils.getScaledBitmapOrNull(
                        context, AppUtils.obtainResourceIdFromAttribute(
                            context.getApplicationContext(),
                            if (showLocationMarkerOnTop) R.attr.mapProdMarkerB else R.attr.mapLocationMarkerTarget
                        ),
                        res.getDimensionPixelSize(
                            if (showLocationMarkerOnTop) R.dimen.haf_map_marker_start_marker_diameter else R.dimen.haf_map_marker_target_diameter
                        )
                    )
                    // The dot is drawn with DST_OVER, so it only shows through where the scaled
                    // icon is transparent; it is centred and its radius is half the dot-diameter
                    // dimension.
                    if (scaledBitmap != null) {
                        val lastSection = connection.getSection(connection.sectionCount - 1)
                        // The dot takes the background colour of the connection's last section.
                        val productIcon = ProductResourceProvider(context, lastSection).backgroundColor
                        val dotPaint = Paint().apply {
                            color = productIcon
                            style = Paint.Style.FILL
                            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
                        }
                        val canvas = Canvas(scaledBitmap)
                        canvas.drawCircle(
                            canvas.width / 2f,
                            canvas.height / 2f,
                            res.getDimensionPixelSize(R.dimen.haf_map_marker_target_dot_diameter) / 2f,
                            dotPaint
                        )
                    }
                    val loc = connection.getSection(connection.sectionCount - 1).getArrivalStop().getLocation()
                    // The marker is added even when no bitmap could be obtained, in which case its
                    // bitmap is null.
                    add(LocationParams(loc, type = DESTINATION, bitmap = scaledBitmap, iconPriority = LocationParams.PRIORITY_CRITICAL))
                }

            }

            // Shapes are built in a second pass over the same sections, after all markers exist.
            val mapLines = ArrayList<MapShape>()

            easySections.forEach { easySection ->
                val shapes = createSectionMapLines(easySection, context, easySection is FootwalkSection)
                mapLines.addAll(shapes)
                (easySection as? FootwalkSection)?.routeInfo?.geometry?.getParts()?.map { geom ->
                    val converter = geom.converter
                    // red unless a non-zero colour is given
                    val gravity = converter?.color?.takeIf { it != 0 } ?: Color.RED
                    // The second colour is fixed at 0, and the z index is copied from the
                    // converter only when one exists; otherwise the MapLine default stays.
                    MapLine(geom.points, gravity, 0).apply { converter?.let { c -> zIndex = c.zIndex } }
                }?.let { mapLines.addAll(it) }
            }

            // Tagged as Connection.
            return MapData(mapShapes = mapLines, locations = locationParams, mapDataOrigin = ConnectionKind.Connection)
        }

    }

    /**
     * Concatenates shapes and markers with this object's entries first and keeps only this
     * object's origin, so journey data plus location data stays tagged Journey.
     */
    operator fun plus(other: MapData): MapData {
        return MapData(mapShapes = mapShapes + other.mapShapes, locations = this.locations + other.locations, mapDataOrigin = this.mapDataOrigin)
    }
}
