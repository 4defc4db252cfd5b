/*
 * Turns the HCIResult of geo feature services into point locations and drawable map geometries.
 * Each entry point scans the result's service frames and keeps only the payload kind it needs,
 * either geo positions or feature details. It then resolves each feature's icon, website and
 * geometry references against that frame's common section through resGetRes. toLocations builds
 * locations from the points, while toMapGeometries and toMapGeometry rely on toGeometries, which
 * in turn uses findWebsiteUrl.
 */
package talnolor

import android.util.Base64
import de.talnolor.data.Location
import de.talnolor.data.MapGeometry
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIGeoFeature
import de.talnolor.hci.model.HCIMessageTagType
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureDetails
import de.talnolor.hci.model.HCIServiceResult_GeoFeatureGeoPos
import org.json.JSONObject

/**
 * Converts geo feature service results into [Location] and [MapGeometry] instances.
 */
class GeoFeatureConverter {

    /**
     * Converts an [HCIResult] into a list of [Location]s.
     *
     * @return A list of [Location]s, one per point of each geo feature found within the [HCIResult]. An empty list is returned
     *         if the result is null or does not contain any geo features.
     */
    fun toLocations(result: HCIResult?): List<Location> = buildList {
        // A null result yields an empty list rather than failing.
        if (result == null) return@buildList

        // Frames whose payload is not a geo-position result are dropped here.
        val geoPositions: List<HCIServiceResult_GeoFeatureGeoPos> = result.svcResL.mapNotNull { frame ->
            frame.res as? HCIServiceResult_GeoFeatureGeoPos
        }

        // Icon and website are looked up once per feature and shared by all of its points; a
        // feature with no points contributes nothing.
        addAll(geoPositions.flatMap { geoPos ->
            geoPos.geoFeatures.flatMap { geoFeature ->
                val iconName = resGetRes(geoPos.common?.icoL, geoFeature.icoX)?.res
                val websiteUrl = findWebsiteUrl(geoFeature, geoPos.common)

                geoFeature.points.map { pos ->
                    Location(geoFeature.title.orEmpty()).also { location ->
                        location.setIconName(iconName)
                        location.websiteURL = websiteUrl
                        // Each axis is set only when the point carries it, so a missing x, y or z
                        // keeps whatever value a new Location starts with.
                        pos.x?.let { location.x = it.toInt() }
                        pos.y?.let { location.y = it.toInt() }
                        pos.z?.let { location.z = it.toInt() }
                    }
                }
            }
        })
    }

    /**
     * Returns the first geometry of the first feature-details frame whose feature resolves to any
     * geometry, or null when the result is null or nothing resolves. The sequence is lazy, so
     * frames after that first hit are never converted.
     */
    fun toMapGeometry(result: HCIResult?): MapGeometry? {
        if (result == null) return null
        return result.svcResL.asSequence()
            .map(FrameResultMapper)
            .filter(GeoFeatureDetailsFilter)
            .mapNotNull { sres ->
                val details = sres as HCIServiceResult_GeoFeatureDetails
                // A details frame without a feature is skipped.
                val geoFeature = details.geoFeature ?: return@mapNotNull null

                toGeometries(geoFeature, details.common)
            }
            .flatten()
            .firstOrNull()
    }

    /**
     * Collects every geometry of every geo-position frame, in frame order; the list is empty for a
     * null result or when nothing resolves.
     */
    fun toMapGeometries(result: HCIResult?): List<MapGeometry> {
        if (result == null) return emptyList()
        // Per-frame empty lists become null and are dropped, which leaves the flattened outcome
        // unchanged.
        return result.svcResL.map { it.res }
            .filterIsInstance<HCIServiceResult_GeoFeatureGeoPos>()
            .mapNotNull { sres: HCIServiceResult_GeoFeatureGeoPos ->
                sres.geoFeatures
                    .flatMap { geoFeature: HCIGeoFeature ->
                        toGeometries(geoFeature, sres.common)
                    }
                    .takeIf { it.isNotEmpty() }
            }
            .flatten()
    }

    /**
     * Returns the URL of the first message tagged RES_GEO_FLY_WEB whose referenced remark has code
     * WV_URL, text WEBVIEW and a non-empty url. Later messages are not checked once one matches,
     * and null means none did.
     */
    fun findWebsiteUrl(feature: HCIGeoFeature, common: HCICommon?): String? {
        for (message in feature.msgL) {
            if (message.tagL.contains(HCIMessageTagType.RES_GEO_FLY_WEB)) {
                val remark = resGetRes(common?.remL, message.remX)
                if (remark != null && remark.code == "WV_URL" && remark.txtN == "WEBVIEW") {
                    if (!remark.url.isNullOrEmpty()) {
                        return remark.url
                    }
                }
            }
        }
        return null
    }

    /**
     * Builds one MapGeometry for each geometry reference of the feature that resolves in
     * common.geoDataL, decoding the stored Base64 text into a JSON object. Without a common
     * section the list is empty, and malformed data makes Base64.decode or JSONObject throw.
     */
    fun toGeometries(feature: HCIGeoFeature, common: HCICommon?): List<MapGeometry> {
        return feature.geoDataXL
            .mapNotNull { geoData ->
                if (common == null) return@mapNotNull null
                resGetRes(common.geoDataL, geoData)
                    ?.let { data ->
                        MapGeometry(
                            feature.id,
                            JSONObject(String(Base64.decode(data.data, Base64.DEFAULT))),
                            feature.title,
                            findWebsiteUrl(feature, common),
                            resGetRes(common.icoL, feature.icoX)?.res
                        )
                    }
            }
    }
}
