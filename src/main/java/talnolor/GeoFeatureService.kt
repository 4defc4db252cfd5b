/*
 * Builds HCI requests that ask for geo features inside a rectangular map area.
 * createGeoFeatureRequest puts the bounds into a geo selection and copies query and provider
 * unchanged. It adds a type selection only when an area type is given. It then hands the filled
 * request to the inherited createRequest, tagged with GEO_FEATURE_GEO_POS.
 */
package talnolor

import de.talnolor.data.GeoRect
import de.talnolor.hci.model.HCIGeoFeatureType
import de.talnolor.hci.model.HCIGeoFeatureTypeSelection
import de.talnolor.hci.model.HCIGeoSelection
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_GeoFeatureGeoPos
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

class GeoFeatureService(
    version: String,
    language: String,
    authentication: HciInterfaceAuthentication,
    configuration: HciInterfaceConfiguration,
    client: HciInterfaceClient
) : TalnolorRequestBase(version, language, authentication, configuration, client, null) {
    val requestHelper = GeoFeatureConverter()

    /**
     * A null query or provider is passed straight to its setter, and a null featureType leaves the
     * type selection unset, so results are not narrowed by type.
     */
    fun createGeoFeatureRequest(
        bounds: GeoRect,
        query: String?,
        provider: String?,
        featureType: AreaType?
    ): HCIRequest {
        val req = HCIServiceRequest_GeoFeatureGeoPos()

        val geoSelection = HCIGeoSelection()
        geoSelection.setRect(TalnolorUtils.toHciRect(bounds))
        req.setGeoSelect(geoSelection)
        req.setQuery(query)
        req.setProvider(provider)
        featureType?.let {
            val typeSelection = HCIGeoFeatureTypeSelection()
            typeSelection.setType(
                when (featureType) {
                    AreaType.SERVICE_AREA -> HCIGeoFeatureType.SERVICE_AREA
                    AreaType.BICYCLE_PATH -> HCIGeoFeatureType.BICYCLE_PATH
                    AreaType.STATION_AREA -> HCIGeoFeatureType.STATION_AREA
                    AreaType.TRAFFIC -> HCIGeoFeatureType.TRAFFIC
                }
            )
            req.setTypeSelect(typeSelection)
        }
        return createRequest(req, HCIServiceMethod.GEO_FEATURE_GEO_POS)
    }
}
